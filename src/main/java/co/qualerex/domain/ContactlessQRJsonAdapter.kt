/*
 * Streams ContactlessQR to and from a single JSON object, handing the nested value to a SineQR
 * adapter taken from the Moshi instance. Reading fails if the "SineQR" key is missing or null, and
 * unknown keys are skipped.
 */
package co.qualerex.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ContactlessQRJsonAdapter(moshi: Moshi) : JsonAdapter<ContactlessQR>() {
  /**
   * selectName returns 0 for "SineQR" and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("SineQR")

  private val sineQRAdapter: JsonAdapter<ContactlessQR.SineQR> =
      moshi.adapter(ContactlessQR.SineQR::class.java, emptySet(), "sineQR")

  override fun fromJson(reader: JsonReader): ContactlessQR {
    var sineQR: ContactlessQR.SineQR? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> sineQR = sineQRAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sineQR", "SineQR", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key is only detected here, after the whole object has been read.
    return ContactlessQR(
        sineQR = sineQR ?: throw Util.missingProperty("sineQR", "SineQR", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ContactlessQR?) {
    // A null root is rejected here; wrapping the adapter with nullSafe() is the way to allow it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("SineQR")
    sineQRAdapter.toJson(writer, value_.sineQR)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ContactlessQR").append(')')
  }
}
