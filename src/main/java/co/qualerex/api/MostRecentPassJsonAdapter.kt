/*
 * Reads and writes a MostRecentPass as a JSON object whose "visitorType" and "companyDetails" keys
 * map onto visitorTypeId and companyDetailsResponse. Reading fills one nullable local per property
 * as names arrive in any order, then constructs the object after endObject, where missing required
 * properties are caught. Writing emits all eight keys in declaration order.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MostRecentPassJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MostRecentPass>() {
  /**
   * Positions here are the indexes selectName returns, so firstName is 0 and visitorTypeDetails is
   * 7. Reordering this list needs the when branches renumbered too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("firstName", "lastName",
      "company", "companyDetails", "email", "mobile", "visitorType",
      "visitorTypeDetails")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "firstName")

  /**
   * Same lookup as stringAdapter but typed nullable, for company, email and mobile.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "company")

  private val companyDetailsResponseAdapter: JsonAdapter<Pass.CompanyDetailsResponse?> =
      moshi.adapter(Pass.CompanyDetailsResponse::class.java, emptySet(),
      "companyDetailsResponse")

  private val visitorTypeDetailsResponseAdapter: JsonAdapter<Pass.VisitorTypeDetailsResponse> =
      moshi.adapter(Pass.VisitorTypeDetailsResponse::class.java,
      emptySet(), "visitorTypeDetailsResponse")

  override fun fromJson(reader: JsonReader): MostRecentPass {
    reader.beginObject()
    var firstName: String? = null
    var lastName: String? = null
    var company: String? = null
    var companyDetailsResponse: Pass.CompanyDetailsResponse? = null
    var email: String? = null
    var mobile: String? = null
    var visitorTypeId: String? = null
    var visitorTypeDetailsResponse: Pass.VisitorTypeDetailsResponse? = null
    while (reader.hasNext()) {
      // Unlisted keys give -1 and are skipped with their values. A key seen twice keeps its last
      // value.
      when (reader.selectName(options)) {
        0 -> firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName",
            "firstName", reader)
        1 -> lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastName",
            "lastName", reader)
        // Optional keys accept an explicit JSON null and leave the property null, the same result
        // as the key being absent.
        2 -> company = nullableStringAdapter.fromJson(reader)
        3 -> companyDetailsResponse =
            companyDetailsResponseAdapter.fromJson(reader)
        4 -> email = nullableStringAdapter.fromJson(reader)
        5 -> mobile = nullableStringAdapter.fromJson(reader)
        // A JSON null on a required key throws at once, naming the property and the JSON key, here
        // visitorTypeId and visitorType.
        6 -> visitorTypeId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("visitorTypeId", "visitorType", reader)
        7 -> visitorTypeDetailsResponse = visitorTypeDetailsResponseAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("visitorTypeDetailsResponse", "visitorTypeDetails", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent required keys surface only here, after the whole object is consumed, while optional
    // ones pass through as null.
    return MostRecentPass(
        firstName = firstName ?: throw Util.missingProperty("firstName", "firstName",
            reader),
        lastName = lastName ?: throw Util.missingProperty("lastName", "lastName", reader),
        company = company,
        companyDetailsResponse = companyDetailsResponse,
        email = email,
        mobile = mobile,
        visitorTypeId = visitorTypeId ?: throw Util.missingProperty("visitorTypeId",
            "visitorType", reader),
        visitorTypeDetailsResponse = visitorTypeDetailsResponse ?: throw Util.missingProperty("visitorTypeDetailsResponse",
            "visitorTypeDetails", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: MostRecentPass?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("firstName")
    stringAdapter.toJson(writer, value.firstName)
    writer.name("lastName")
    stringAdapter.toJson(writer, value.lastName)
    // Null optional values are still written by name, followed by a null value. Whether the pair
    // appears in the output depends on the writer's null-serialization setting.
    writer.name("company")
    nullableStringAdapter.toJson(writer, value.company)
    writer.name("companyDetails")
    companyDetailsResponseAdapter.toJson(writer, value.companyDetailsResponse)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value.email)
    writer.name("mobile")
    nullableStringAdapter.toJson(writer, value.mobile)
    writer.name("visitorType")
    stringAdapter.toJson(writer, value.visitorTypeId)
    writer.name("visitorTypeDetails")
    visitorTypeDetailsResponseAdapter.toJson(writer, value.visitorTypeDetailsResponse)
    writer.endObject()
  }

  override fun toString(): String {
    // 36 is the exact length: 21 + 14 + 1 characters.
    return StringBuilder(36)
        .append("GeneratedJsonAdapter(").append("MostRecentPass").append(')')
        .toString()
  }
}
