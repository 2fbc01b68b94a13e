/*
 * Converts InvitationCheckInMeRequest to and from a JSON object with Moshi. fromJson matches keys
 * against a fixed options table and collects each field into a local variable. It builds the
 * object only after the closing brace, failing when a required string is absent or null. toJson
 * writes every field in a fixed order through adapters taken from the Moshi instance passed to the
 * constructor.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InvitationCheckInMeRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<InvitationCheckInMeRequest>() {
  /**
   * The position of each name here is the index selectName returns, so 0 is siteId and 3 is
   * formResponses; reordering this list means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("siteId",
      "location",
      "identityToken",
      "formResponses")

  /**
   * One String adapter serves both siteId and identityToken; the last argument only names the
   * property in error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "siteId")

  private val geoLocationAdapter: JsonAdapter<GeoLocation> = moshi.adapter(GeoLocation::class.java,
      emptySet(), "location")

  private val formResponsesAdapter: JsonAdapter<FormResponses> =
      moshi.adapter(FormResponses::class.java, emptySet(), "formResponses")

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("InvitationCheckInMeRequest").append(')') }

  /**
   * Keys may arrive in any order, and a repeated key overwrites the earlier value because each
   * branch just reassigns its local.
   */
  override fun fromJson(reader: JsonReader): InvitationCheckInMeRequest {
    var siteId: String? = null
    var location: GeoLocation? = null
    var identityToken: String? = null
    var formResponses: FormResponses? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for a non-null property throws here instead of being stored and
          // caught later.
          siteId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("siteId",
              "siteId", reader)
        }
        1 -> {
          location = geoLocationAdapter.fromJson(reader)
        }
        2 -> {
          identityToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("identityToken",
              "identityToken", reader)
        }
        3 -> {
          formResponses = formResponsesAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent required keys throw a missing-property error, while absent optional keys stay null,
    // so {"siteId":"a","identityToken":"t"} yields location and formResponses both null.
    return InvitationCheckInMeRequest(
        siteId = siteId ?: throw Util.missingProperty("siteId", "siteId", reader),
        location = location,
        identityToken = identityToken ?: throw Util.missingProperty("identityToken", "identityToken",
            reader),
        formResponses = formResponses
    )
  }

  /**
   * A null top-level value is rejected; the message points callers to nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: InvitationCheckInMeRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("siteId")
    stringAdapter.toJson(writer, value_.siteId)
    writer.name("location")
    // Nullable properties are still written under their names, so output always holds all four
    // keys.
    geoLocationAdapter.toJson(writer, value_.location)
    writer.name("identityToken")
    stringAdapter.toJson(writer, value_.identityToken)
    writer.name("formResponses")
    formResponsesAdapter.toJson(writer, value_.formResponses)
    writer.endObject()
  }
}
