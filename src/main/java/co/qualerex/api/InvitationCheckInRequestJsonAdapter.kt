/*
 * Converts InvitationCheckInRequest to and from JSON with Moshi, mapping visitorTypeId to the key
 * "visitorType". fromJson gathers fields into locals and tracks in a bit mask whether
 * formResponses appeared. If it did, the primary constructor is called. Otherwise a reflectively
 * found, cached default-argument constructor supplies the declared default. toJson always writes
 * all five keys in a fixed order.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InvitationCheckInRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<InvitationCheckInRequest>() {
  /**
   * Indices returned by selectName follow this order, 0 for siteId through 4 for formResponses,
   * and the when branches depend on it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("siteId",
      "visitorType",
      "hostId",
      "identityToken",
      "formResponses")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "siteId")

  /**
   * hostId gets its own nullable adapter because, unlike the other strings, a JSON null is allowed
   * there.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "hostId")

  private val formResponsesAdapter: JsonAdapter<FormResponses> =
      moshi.adapter(FormResponses::class.java, emptySet(), "formResponses")

  /**
   * Caches the default-argument constructor after the first lookup; volatile so a value stored by
   * one thread is seen by others.
   */
  @Volatile
  private var constructorRef: Constructor<InvitationCheckInRequest>? = null

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("InvitationCheckInRequest").append(')') }

  override fun fromJson(reader: JsonReader): InvitationCheckInRequest {
    var siteId: String? = null
    var visitorTypeId: String? = null
    var hostId: String? = null
    var identityToken: String? = null
    var formResponses: FormResponses? = null
    // Every bit starts set; a set bit tells the default-argument constructor to use the
    // parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          siteId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("siteId",
              "siteId", reader)
        }
        1 -> {
          visitorTypeId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("visitorTypeId",
              "visitorType", reader)
        }
        2 -> {
          hostId = nullableStringAdapter.fromJson(reader)
        }
        3 -> {
          identityToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("identityToken",
              "identityToken", reader)
        }
        4 -> {
          formResponses = formResponsesAdapter.fromJson(reader)
          // $mask is inverted
          mask0 = mask0 and -17
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -17 means the only defaulted parameter was present, so the plain constructor can take every
    // value directly.
    if (mask0 == -17) {
      return InvitationCheckInRequest(
          siteId = siteId ?: throw Util.missingProperty("siteId", "siteId", reader),
          visitorTypeId = visitorTypeId ?: throw Util.missingProperty("visitorTypeId", "visitorType",
              reader),
          hostId = hostId,
          identityToken = identityToken ?: throw Util.missingProperty("identityToken", "identityToken",
              reader),
          formResponses = formResponses
      )
    } else {
      // The parameter types mirror the Kotlin default-argument constructor: the five declared
      // parameters, an int mask, then the marker type.
      val localConstructor: Constructor<InvitationCheckInRequest> = this.constructorRef ?:
              InvitationCheckInRequest::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, String::class.java,
              FormResponses::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // With formResponses absent, mask0 is still -1, so the constructor ignores the null passed
      // for it and applies the default; the trailing null fills the marker slot.
      return localConstructor.newInstance(
          siteId ?: throw Util.missingProperty("siteId", "siteId", reader),
          visitorTypeId ?: throw Util.missingProperty("visitorTypeId", "visitorType", reader),
          hostId,
          identityToken ?: throw Util.missingProperty("identityToken", "identityToken", reader),
          formResponses,
          mask0,
          null
      )
    }
  }

  /**
   * Writes hostId and formResponses even when null, and uses "visitorType" as the key for
   * visitorTypeId, matching what fromJson reads.
   */
  override fun toJson(writer: JsonWriter, value_: InvitationCheckInRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("siteId")
    stringAdapter.toJson(writer, value_.siteId)
    writer.name("visitorType")
    stringAdapter.toJson(writer, value_.visitorTypeId)
    writer.name("hostId")
    nullableStringAdapter.toJson(writer, value_.hostId)
    writer.name("identityToken")
    stringAdapter.toJson(writer, value_.identityToken)
    writer.name("formResponses")
    formResponsesAdapter.toJson(writer, value_.formResponses)
    writer.endObject()
  }
}
