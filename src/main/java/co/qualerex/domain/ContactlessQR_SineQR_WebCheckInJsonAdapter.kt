/*
 * Reads and writes the WebCheckIn object, whose four string keys are all optional. One String
 * adapter from the Moshi instance serves every field. Keys outside the four are skipped, and a key
 * that is missing or null simply leaves its field null.
 */
package co.qualerex.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ContactlessQR_SineQR_WebCheckInJsonAdapter(moshi: Moshi) :
    JsonAdapter<ContactlessQR.SineQR.WebCheckIn>() {
  /**
   * Indexes 0 to 3 follow this order: firstName, lastName, mobile, company.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("firstName",
      "lastName", "mobile", "company")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "firstName")

  override fun fromJson(reader: JsonReader): ContactlessQR.SineQR.WebCheckIn {
    var firstName: String? = null
    var lastName: String? = null
    var mobile: String? = null
    var company: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Unlike the other two adapters, this one accepts a JSON null and stores it as null.
        0 -> firstName = stringAdapter.fromJson(reader)
        1 -> lastName = stringAdapter.fromJson(reader)
        2 -> mobile = stringAdapter.fromJson(reader)
        3 -> company = stringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ContactlessQR.SineQR.WebCheckIn(
        firstName = firstName,
        lastName = lastName,
        mobile = mobile,
        company = company
    )
  }

  override fun toJson(writer: JsonWriter,
      value_: ContactlessQR.SineQR.WebCheckIn?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All four names are written even for null fields; whether a null pair reaches the output
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("firstName")
    stringAdapter.toJson(writer, value_.firstName)
    writer.name("lastName")
    stringAdapter.toJson(writer, value_.lastName)
    writer.name("mobile")
    stringAdapter.toJson(writer, value_.mobile)
    writer.name("company")
    stringAdapter.toJson(writer, value_.company)
    writer.endObject()
  }

  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("ContactlessQR.SineQR.WebCheckIn").append(')')
  }
}
