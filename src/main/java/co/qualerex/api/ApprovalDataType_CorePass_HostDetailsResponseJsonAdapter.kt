/*
 * Converts host details between JSON and HostDetailsResponse with Moshi. fromJson reads the keys
 * firstName, lastName, hostGroupName and photoURL, skips all others, and builds the object after
 * the closing brace. toJson writes the same four keys in that order. The JSON key "hostGroupName"
 * maps to the property groupName.
 */
package co.qualerex.api

import android.net.Uri
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApprovalDataType_CorePass_HostDetailsResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApprovalDataType.CorePass.HostDetailsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("firstName", "lastName",
      "hostGroupName", "photoURL")

  /**
   * Shared by all three name fields, each of which fromJson null-checks itself.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "firstName")

  /**
   * Decodes the optional "photoURL" key into photoUri.
   */
  private val uriAdapter: JsonAdapter<Uri?> = moshi.adapter(Uri::class.java, emptySet(),
      "photoUri")

  override fun fromJson(reader: JsonReader): ApprovalDataType.CorePass.HostDetailsResponse {
    reader.beginObject()
    var firstName: String? = null
    var lastName: String? = null
    var groupName: String? = null
    var photoUri: Uri? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName",
              "firstName", reader)
        }
        1 -> {
          lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastName",
              "lastName", reader)
        }
        2 -> {
          // The error names both the property (groupName) and the JSON key (hostGroupName), since
          // they differ.
          groupName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groupName",
              "hostGroupName", reader)
        }
        3 -> photoUri = uriAdapter.fromJson(reader)
        else-> { }
      }
    }
    reader.endObject()
    // Every name field is required, so an object lacking lastName throws even when firstName and
    // hostGroupName are present. Only photoUri can be left null.
    return ApprovalDataType.CorePass.HostDetailsResponse(
        firstName = firstName ?: throw Util.missingProperty("firstName", "firstName", reader),
        lastName = lastName ?: throw Util.missingProperty("lastName", "lastName", reader),
        groupName = groupName ?: throw Util.missingProperty("groupName", "hostGroupName", reader),
        photoUri = photoUri)
  }

  override fun toJson(writer: JsonWriter,
      value_: ApprovalDataType.CorePass.HostDetailsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("firstName")
    stringAdapter.toJson(writer, value_.firstName)
    writer.name("lastName")
    stringAdapter.toJson(writer, value_.lastName)
    writer.name("hostGroupName")
    stringAdapter.toJson(writer, value_.groupName)
    writer.name("photoURL")
    uriAdapter.toJson(writer, value_.photoUri)
    writer.endObject()
  }

  /**
   * 67 = 21 + 45 + 1, the exact length of the produced text.
   */
  override fun toString(): String = buildString(67) {
      append("GeneratedJsonAdapter(").append("ApprovalDataType.CorePass.HostDetailsResponse").append(')') }
}
