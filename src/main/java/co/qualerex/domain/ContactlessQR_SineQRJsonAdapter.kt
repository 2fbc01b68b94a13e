/*
 * Reads and writes the SineQR object, using a String adapter for "version" and a WebCheckIn
 * adapter for "webcheckin", both from the Moshi instance. When reading, both keys are required and
 * must be non-null, other keys are skipped, and if a key repeats, the last value wins.
 */
package co.qualerex.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ContactlessQR_SineQRJsonAdapter(moshi: Moshi) :
    JsonAdapter<ContactlessQR.SineQR>() {
  /**
   * Option indexes 0 and 1 follow this key order and match the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("version",
      "webcheckin")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "version")

  private val webCheckInAdapter: JsonAdapter<ContactlessQR.SineQR.WebCheckIn> =
      moshi.adapter(ContactlessQR.SineQR.WebCheckIn::class.java, emptySet(),
      "webCheckIn")

  override fun fromJson(reader: JsonReader): ContactlessQR.SineQR {
    var version: String? = null
    var webCheckIn: ContactlessQR.SineQR.WebCheckIn? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws here, naming the property and its JSON key.
        0 -> version =
            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version",
                reader)
        1 -> webCheckIn =
            webCheckInAdapter.fromJson(reader) ?: throw Util.unexpectedNull("webCheckIn",
                "webcheckin", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If either key was never read, missingProperty is thrown, with version checked first.
    return ContactlessQR.SineQR(
        version = version ?: throw Util.missingProperty("version", "version", reader),
        webCheckIn = webCheckIn ?: throw Util.missingProperty("webCheckIn", "webcheckin",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter,
      value_: ContactlessQR.SineQR?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in a fixed order, version then webcheckin, whatever order they were read
    // in.
    writer.beginObject()
    writer.name("version")
    stringAdapter.toJson(writer, value_.version)
    writer.name("webcheckin")
    webCheckInAdapter.toJson(writer, value_.webCheckIn)
    writer.endObject()
  }

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ContactlessQR.SineQR").append(')')
  }
}
