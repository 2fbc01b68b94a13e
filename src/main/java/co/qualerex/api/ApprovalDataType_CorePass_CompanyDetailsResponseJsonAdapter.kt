/*
 * Converts a company summary between JSON and CompanyDetailsResponse with Moshi, using only the
 * "name" key and skipping all other keys.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApprovalDataType_CorePass_CompanyDetailsResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApprovalDataType.CorePass.CompanyDetailsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  override fun fromJson(reader: JsonReader): ApprovalDataType.CorePass.CompanyDetailsResponse {
    reader.beginObject()
    var name: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // The value is stored without a null check, so a missing key or a null value both leave
        // name null.
        0 -> name = stringAdapter.fromJson(reader)
        else-> { }
      }
    }
    reader.endObject()
    // An empty JSON object {} still succeeds and yields a CompanyDetailsResponse whose name is
    // null.
    return ApprovalDataType.CorePass.CompanyDetailsResponse(
        name = name)
  }

  override fun toJson(writer: JsonWriter,
      value_: ApprovalDataType.CorePass.CompanyDetailsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }

  /**
   * 70 is the exact length of the result: 21 + 48 + 1.
   */
  override fun toString(): String = buildString(70) {
      append("GeneratedJsonAdapter(").append("ApprovalDataType.CorePass.CompanyDetailsResponse").append(')') }
}
