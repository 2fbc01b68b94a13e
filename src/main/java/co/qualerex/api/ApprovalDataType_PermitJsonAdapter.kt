/*
 * Reads and writes a permit record with fourteen JSON keys. Only id, state and workflowId are
 * required. The rest, including names, contact details, photo, site and three timestamps, may be
 * null or absent. fromJson matches keys by index, skips unknown ones and keeps the last value of a
 * repeated key. Only after the object ends does it check required values and build the Permit,
 * renaming some keys on the way. toJson writes every key back under its JSON name.
 */
package co.qualerex.api

import android.net.Uri
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.time.OffsetDateTime
import com.squareup.moshi.internal.Util

public class ApprovalDataType_PermitJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApprovalDataType.Permit>() {
  /**
   * These fourteen keys are indexed 0 to 13, and that order must match the when branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "state", "firstName",
      "lastName", "email", "mobile", "photoURL", "workflowId", "workflowName", "siteInfo",
      "startDate", "approvalDate", "endDate", "company")

  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val statusAdapter: JsonAdapter<ApprovalDataType.Permit.StatusPermit> =
      moshi.adapter(ApprovalDataType.Permit.StatusPermit::class.java, emptySet(), "status")

  /**
   * One String adapter reads every optional text field: firstName, lastName, email, mobile,
   * workflowName, siteInfo and company.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "firstName")

  private val uriAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, emptySet(),
      "userPhotoUri")

  /**
   * Shared by startDate, approvalDate and endDate, so all three accept whatever date format the
   * OffsetDateTime adapter on this Moshi instance accepts.
   */
  private val offsetDateTimeAdapter: JsonAdapter<OffsetDateTime> =
      moshi.adapter(OffsetDateTime::class.java, emptySet(), "startDate")

  public override fun fromJson(reader: JsonReader): ApprovalDataType.Permit {
    var id: String? = null
    var state: ApprovalDataType.Permit.StatusPermit? = null
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var mobile: String? = null
    var photoUri: Uri? = null
    var workflowId: String? = null
    var workflowName: String? = null
    var siteInfo: String? = null
    var startDate: OffsetDateTime? = null
    var approvalDate: OffsetDateTime? = null
    var endDate: OffsetDateTime? = null
    var company: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // id and workflowId both go through idAdapter, and together with state they are the only
        // keys that throw on an explicit JSON null.
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        // The JSON key state fills the property status, and the error message names both.
        1 -> state = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
            "state", reader)
        2 -> firstName = stringAdapter.fromJson(reader)
        3 -> lastName = stringAdapter.fromJson(reader)
        4 -> email = stringAdapter.fromJson(reader)
        5 -> mobile = stringAdapter.fromJson(reader)
        6 -> photoUri = uriAdapter.fromJson(reader)
        // workflowId reuses idAdapter because it is another required string, unlike workflowName,
        // which is optional.
        7 -> workflowId = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("workflowId",
            "workflowId", reader)
        8 -> workflowName = stringAdapter.fromJson(reader)
        9 -> siteInfo = stringAdapter.fromJson(reader)
        // A null or absent date leaves the field null instead of failing.
        10 -> startDate = offsetDateTimeAdapter.fromJson(reader)
        11 -> approvalDate = offsetDateTimeAdapter.fromJson(reader)
        12 -> endDate = offsetDateTimeAdapter.fromJson(reader)
        13 -> company = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Three keys change name here: state becomes status, photoURL becomes userPhotoUri and
    // siteInfo becomes workflowSiteName.
    return ApprovalDataType.Permit(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        status = state ?: throw Util.missingProperty("status", "state", reader),
        firstName = firstName,
        lastName = lastName,
        email = email,
        mobile = mobile,
        userPhotoUri = photoUri,
        workflowId = workflowId ?: throw Util.missingProperty("workflowId", "workflowId",
            reader),
        workflowName = workflowName,
        workflowSiteName = siteInfo,
        startDate = startDate,
        approvalDate = approvalDate,
        endDate = endDate,
        company = company
    )
  }

  /**
   * All fourteen keys are written in options order under their JSON names, so a permit read and
   * written again keeps the same key names. Optional fields that are null are passed as null to
   * their adapter.
   */
  public override fun toJson(writer: JsonWriter, value_: ApprovalDataType.Permit?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("state")
    statusAdapter.toJson(writer, value_.status)
    writer.name("firstName")
    stringAdapter.toJson(writer, value_.firstName)
    writer.name("lastName")
    stringAdapter.toJson(writer, value_.lastName)
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("mobile")
    stringAdapter.toJson(writer, value_.mobile)
    writer.name("photoURL")
    uriAdapter.toJson(writer, value_.userPhotoUri)
    writer.name("workflowId")
    idAdapter.toJson(writer, value_.workflowId)
    writer.name("workflowName")
    stringAdapter.toJson(writer, value_.workflowName)
    writer.name("siteInfo")
    stringAdapter.toJson(writer, value_.workflowSiteName)
    writer.name("startDate")
    offsetDateTimeAdapter.toJson(writer, value_.startDate)
    writer.name("approvalDate")
    offsetDateTimeAdapter.toJson(writer, value_.approvalDate)
    writer.name("endDate")
    offsetDateTimeAdapter.toJson(writer, value_.endDate)
    writer.name("company")
    stringAdapter.toJson(writer, value_.company)
    writer.endObject()
  }

  /**
   * 45 is the exact length: 21 for the prefix, 23 for ApprovalDataType.Permit and 1 for the
   * parenthesis.
   */
  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(")
      .append("ApprovalDataType.Permit")
      .append(')')
 }
}
