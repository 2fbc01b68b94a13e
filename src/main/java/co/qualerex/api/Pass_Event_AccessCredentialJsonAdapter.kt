/*
 * Maps Pass.Event.AccessCredential to a JSON object holding one required "data" object, whose
 * contents are handled by the adapter Moshi supplies for AccessCredential.Data. Unknown names are
 * skipped. A null or missing "data" stops parsing with an exception that names the property and
 * the reader's path.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class Pass_Event_AccessCredentialJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Pass.Event.AccessCredential>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val dataAdapter: JsonAdapter<Pass.Event.AccessCredential.Data> =
      moshi.adapter(Pass.Event.AccessCredential.Data::class.java, emptySet(),
      "data")

  override fun fromJson(reader: JsonReader): Pass.Event.AccessCredential {
    var data: Pass.Event.AccessCredential.Data? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null fails here, at the value's own path, rather than leaving data
          // unset.
          data = dataAdapter.fromJson(reader)
                 ?: throw Util.unexpectedNull("data_", "data", reader)
        }
      }
    }
    reader.endObject()
    // Reached only after the whole object is read, so an absent "data" is reported here as a
    // missing property.
    return Pass.Event.AccessCredential(
        data = data ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(
    writer: JsonWriter,
    value: Pass.Event.AccessCredential?
  ) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    dataAdapter.toJson(writer, value.data)
    writer.endObject()
  }

  override fun toString(): String = buildString(49) {
    append("GeneratedJsonAdapter(").append("Pass.Event.AccessCredential").append(')')
  }
}
