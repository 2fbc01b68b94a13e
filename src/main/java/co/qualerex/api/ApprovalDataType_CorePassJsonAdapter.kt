/*
 * Converts an approval pass between a JSON object and ApprovalDataType.CorePass for Moshi, using
 * one delegate adapter per field type, each fetched from the Moshi instance when the adapter is
 * built. fromJson matches each key against a fixed name table and passes the value to the matching
 * delegate. It gathers the results in local variables and builds the object only after the closing
 * brace, so key order in the JSON does not matter. toJson writes the same keys, in table order,
 * from the object's properties. Several keys differ from property names: "site" feeds siteId,
 * "visitorType" feeds visitorTypeId, "photoURL" feeds userPhotoUri and "invitation" feeds
 * invitationId.
 */
package co.qualerex.api

import android.net.Uri
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.time.OffsetDateTime
import com.squareup.moshi.internal.Util

class ApprovalDataType_CorePassJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApprovalDataType.CorePass>() {
  /**
   * Key table for selectName. A key's position here is the index the when branches in fromJson
   * match on, so inserting or reordering a name shifts every later branch; for example "site" is 5
   * and "expiresDate" is 19.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "firstName",
      "lastName", "email", "mobile", "site", "status", "siteDetails", "visitorTypeDetails",
      "hostDetails", "companyDetails", "acceptedOrRejectedDetails", "visitorType", "photoURL",
      "invitation", "autoExpired", "signedInHostId", "approvalDate", "startDate", "expiresDate")

  /**
   * Non-null String delegate used only for id; the last argument to moshi.adapter is just a label
   * for the lookup.
   */
  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * One nullable String delegate serves firstName, lastName, email, mobile, site, visitorType,
   * invitation and signedInHostId, despite its "firstName" label. Its results are stored with no
   * null check, so each of these properties may end up null.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "firstName")

  /**
   * Its result is null-checked in fromJson, because status is one of the three required
   * properties.
   */
  private val statusPassAdapter: JsonAdapter<ApprovalDataType.CorePass.StatusPass> =
      moshi.adapter(ApprovalDataType.CorePass.StatusPass::class.java, emptySet(), "status")

  /**
   * This and the next four delegates decode the nested objects under siteDetails,
   * visitorTypeDetails, hostDetails, companyDetails and acceptedOrRejectedDetails. All five are
   * optional, so an absent nested object leaves its property null.
   */
  private val siteDetailsResponseAdapter: JsonAdapter<ApprovalDataType.CorePass.SiteDetailsResponse?>
      = moshi.adapter(ApprovalDataType.CorePass.SiteDetailsResponse::class.java, emptySet(),
      "siteDetailsResponse")

  private val visitorTypeDetailsResponseAdapter:
      JsonAdapter<ApprovalDataType.CorePass.VisitorTypeDetailsResponse?> =
          moshi.adapter(ApprovalDataType.CorePass.VisitorTypeDetailsResponse::class.java, emptySet(),
      "visitorTypeDetailsResponse")

  private val hostDetailsResponseAdapter:
      JsonAdapter<ApprovalDataType.CorePass.HostDetailsResponse?> =
          moshi.adapter(ApprovalDataType.CorePass.HostDetailsResponse::class.java, emptySet(),
      "hostDetailsResponse")

  private val companyDetailsResponseAdapter:
      JsonAdapter<ApprovalDataType.CorePass.CompanyDetailsResponse?> =
          moshi.adapter(ApprovalDataType.CorePass.CompanyDetailsResponse::class.java, emptySet(),
      "companyDetailsResponse")

  private val acceptedOrRejectedDetailsAdapter:
      JsonAdapter<ApprovalDataType.CorePass.AcceptedOrRejectedDetails?> =
          moshi.adapter(ApprovalDataType.CorePass.AcceptedOrRejectedDetails::class.java, emptySet(),
      "acceptedOrRejectedDetails")

  private val uriAdapter: JsonAdapter<Uri?> = moshi.adapter(Uri::class.java, emptySet(),
      "userPhotoUri")

  /**
   * The boxed Boolean type matches the nullable Boolean? declaration; it reads the "autoExpired"
   * key into isAutoExpired.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),
      "isAutoExpired")

  /**
   * Shared by approvalDate and expiresDate, both optional.
   */
  private val offsetDateTimeAdapter: JsonAdapter<OffsetDateTime?> =
      moshi.adapter(OffsetDateTime::class.java, emptySet(),
      "approvalDate")

  /**
   * Separate non-null delegate for startDate, the only required date.
   */
  private val startDateAdapter: JsonAdapter<OffsetDateTime> = moshi.adapter(OffsetDateTime::class.java,
      emptySet(), "startDate")

  override fun fromJson(reader: JsonReader): ApprovalDataType.CorePass {
    reader.beginObject()
    // Every local starts null, so a required property that is still null after the loop means its
    // key never appeared.
    var id: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var mobile: String? = null
    var site: String? = null
    var status: ApprovalDataType.CorePass.StatusPass? = null
    var siteDetailsResponse: ApprovalDataType.CorePass.SiteDetailsResponse? = null
    var visitorTypeDetailsResponse: ApprovalDataType.CorePass.VisitorTypeDetailsResponse? = null
    var hostDetailsResponse: ApprovalDataType.CorePass.HostDetailsResponse? = null
    var companyDetailsResponse: ApprovalDataType.CorePass.CompanyDetailsResponse? = null
    var acceptedOrRejectedDetails: ApprovalDataType.CorePass.AcceptedOrRejectedDetails? = null
    var visitorType: String? = null
    var userPhotoUri: Uri? = null
    var invitation: String? = null
    var autoExpired: Boolean? = null
    var signedInHostId: String? = null
    var approvalDate: OffsetDateTime? = null
    var startDate: OffsetDateTime? = null
    var expiresDate: OffsetDateTime? = null
    // A repeated key overwrites the earlier value, so the last occurrence wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // For an unknown key, both the name and its whole value, including any nested object or
          // array, must be consumed; otherwise the next selectName would read from the wrong
          // token.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit {"id": null} fails right here. An absent id is caught only after the loop,
          // by missingProperty.
          id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                  reader)
        }
        1 -> firstName = stringAdapter.fromJson(reader)
        2 -> lastName = stringAdapter.fromJson(reader)
        3 -> email = stringAdapter.fromJson(reader)
        4 -> mobile = stringAdapter.fromJson(reader)
        5 -> site = stringAdapter.fromJson(reader)
        6 -> {
          status = statusPassAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
              reader)
        }
        7 -> siteDetailsResponse = siteDetailsResponseAdapter.fromJson(reader)
        8 -> visitorTypeDetailsResponse = visitorTypeDetailsResponseAdapter.fromJson(reader)
        9 -> hostDetailsResponse = hostDetailsResponseAdapter.fromJson(reader)
        10 -> companyDetailsResponse = companyDetailsResponseAdapter.fromJson(reader)
        11 -> acceptedOrRejectedDetails = acceptedOrRejectedDetailsAdapter.fromJson(reader)
        12 -> visitorType = stringAdapter.fromJson(reader)
        13 -> userPhotoUri = uriAdapter.fromJson(reader)
        14 -> invitation = stringAdapter.fromJson(reader)
        15 -> autoExpired = booleanAdapter.fromJson(reader)
        16 -> signedInHostId = stringAdapter.fromJson(reader)
        17 -> approvalDate = offsetDateTimeAdapter.fromJson(reader)
        18 -> {
          startDate = startDateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startDate",
              "startDate", reader)
        }
        19 -> expiresDate = offsetDateTimeAdapter.fromJson(reader)
        else-> { }
      }
    }
    // The object is closed before any required-property check, so those errors are raised only
    // once the whole object has been consumed.
    reader.endObject()
    // Only id, status and startDate must be present. For example, an object holding just those
    // three keys yields a CorePass with every other property null, while the same object without
    // startDate throws.
    return ApprovalDataType.CorePass(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        firstName = firstName,
        lastName = lastName,
        email = email,
        mobile = mobile,
        siteId = site,
        status = status ?: throw Util.missingProperty("status", "status", reader),
        siteDetailsResponse = siteDetailsResponse,
        visitorTypeDetailsResponse = visitorTypeDetailsResponse,
        hostDetailsResponse = hostDetailsResponse,
        companyDetailsResponse = companyDetailsResponse,
        acceptedOrRejectedDetails = acceptedOrRejectedDetails,
        visitorTypeId = visitorType,
        userPhotoUri = userPhotoUri,
        invitationId = invitation,
        isAutoExpired = autoExpired,
        signedInHostId = signedInHostId,
        approvalDate = approvalDate,
        startDate = startDate ?: throw Util.missingProperty("startDate", "startDate",
            reader),
        expiresDate = expiresDate)
  }

  /**
   * Writes every one of the twenty keys, including those whose value is null. Whether null-valued
   * pairs actually appear in the output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: ApprovalDataType.CorePass?) {
    // Null is not accepted here; nullable use goes through nullSafe(), as the message says.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("firstName")
    stringAdapter.toJson(writer, value_.firstName)
    writer.name("lastName")
    stringAdapter.toJson(writer, value_.lastName)
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("mobile")
    stringAdapter.toJson(writer, value_.mobile)
    writer.name("site")
    stringAdapter.toJson(writer, value_.siteId)
    writer.name("status")
    statusPassAdapter.toJson(writer, value_.status)
    writer.name("siteDetails")
    siteDetailsResponseAdapter.toJson(writer, value_.siteDetailsResponse)
    writer.name("visitorTypeDetails")
    visitorTypeDetailsResponseAdapter.toJson(writer, value_.visitorTypeDetailsResponse)
    writer.name("hostDetails")
    hostDetailsResponseAdapter.toJson(writer, value_.hostDetailsResponse)
    writer.name("companyDetails")
    companyDetailsResponseAdapter.toJson(writer, value_.companyDetailsResponse)
    writer.name("acceptedOrRejectedDetails")
    acceptedOrRejectedDetailsAdapter.toJson(writer, value_.acceptedOrRejectedDetails)
    writer.name("visitorType")
    stringAdapter.toJson(writer, value_.visitorTypeId)
    writer.name("photoURL")
    uriAdapter.toJson(writer, value_.userPhotoUri)
    writer.name("invitation")
    stringAdapter.toJson(writer, value_.invitationId)
    writer.name("autoExpired")
    booleanAdapter.toJson(writer, value_.isAutoExpired)
    writer.name("signedInHostId")
    stringAdapter.toJson(writer, value_.signedInHostId)
    writer.name("approvalDate")
    offsetDateTimeAdapter.toJson(writer, value_.approvalDate)
    writer.name("startDate")
    startDateAdapter.toJson(writer, value_.startDate)
    writer.name("expiresDate")
    offsetDateTimeAdapter.toJson(writer, value_.expiresDate)
    writer.endObject()
  }

  /**
   * The capacity 47 is the exact length: 21 characters for "GeneratedJsonAdapter(", 25 for the
   * type name and 1 for ")".
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("ApprovalDataType.CorePass").append(')') }
}
