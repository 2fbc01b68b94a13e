/*
 * Maps Pass.Event.AccessWebLink to a JSON object with one required "data" object, parsed and
 * written by Moshi's adapter for AccessWebLink.Data. Unknown names are skipped. A JSON null for
 * "data" fails as soon as it is read, and an absent one fails after the object closes.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class Pass_Event_AccessWebLinkJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Pass.Event.AccessWebLink>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val dataAdapter: JsonAdapter<Pass.Event.AccessWebLink.Data> =
      moshi.adapter(Pass.Event.AccessWebLink.Data::class.java, emptySet(),
      "data")

  override fun fromJson(reader: JsonReader): Pass.Event.AccessWebLink {
    var data: Pass.Event.AccessWebLink.Data? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A repeated "data" key replaces the earlier parsed value, and each occurrence must be
          // non-null.
          data = dataAdapter.fromJson(reader)
                 ?: throw Util.unexpectedNull("data_", "data", reader)
        }
      }
    }
    reader.endObject()
    return Pass.Event.AccessWebLink(
        data = data ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Pass.Event.AccessWebLink?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Output is always the single "data" name followed by the nested object.
    writer.beginObject()
    writer.name("data")
    dataAdapter.toJson(writer, value.data)
    writer.endObject()
  }

  override fun toString(): String = buildString(46) {
    append("GeneratedJsonAdapter(").append("Pass.Event.AccessWebLink").append(')')
  }
}
