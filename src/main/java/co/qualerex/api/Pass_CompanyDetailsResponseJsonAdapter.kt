/*
 * Reads and writes Pass.CompanyDetailsResponse as a JSON object with one optional string field,
 * "name". Unknown names are skipped and nothing is required, so an empty object gives a response
 * whose name is null.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class Pass_CompanyDetailsResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Pass.CompanyDetailsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  override fun fromJson(reader: JsonReader): Pass.CompanyDetailsResponse {
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A repeated "name" overwrites the earlier value, and a JSON null is kept as null.
        0 -> name = stringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return Pass.CompanyDetailsResponse(
        name = name
    )
  }

  override fun toJson(writer: JsonWriter, value: Pass.CompanyDetailsResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The name is written even when it is null, with the null handed to stringAdapter.
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.endObject()
  }

  override fun toString(): String = buildString(49) {
    append("GeneratedJsonAdapter(").append("Pass.CompanyDetailsResponse").append(')')
  }
}
