/*
 * Converts the accepted-or-rejected record of a pass between JSON and AcceptedOrRejectedDetails
 * with Moshi, reading the keys "date" and "status" and skipping any other key. The date is
 * required and the status is optional; toJson writes both keys in the same order.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.time.OffsetDateTime
import com.squareup.moshi.internal.Util

class ApprovalDataType_CorePass_AcceptedOrRejectedDetailsJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApprovalDataType.CorePass.AcceptedOrRejectedDetails>() {
  /**
   * Index 0 is "date" and index 1 is "status", matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("date", "status")

  private val offsetDateTimeAdapter: JsonAdapter<OffsetDateTime> = moshi.adapter(OffsetDateTime::class.java,
      emptySet(), "date")

  private val statusAdapter:
      JsonAdapter<ApprovalDataType.CorePass.AcceptedOrRejectedDetailsStatus?> =
          moshi.adapter(ApprovalDataType.CorePass.AcceptedOrRejectedDetailsStatus::class.java, emptySet(),
      "status")

  override fun fromJson(reader: JsonReader): ApprovalDataType.CorePass.AcceptedOrRejectedDetails {
    reader.beginObject()
    var date: OffsetDateTime? = null
    var status: ApprovalDataType.CorePass.AcceptedOrRejectedDetailsStatus? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A null date fails immediately, while a missing date fails after endObject.
          date = offsetDateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date",
              "date", reader)
        }
        // Status may be null or absent; either way it stays null.
        1 -> status = statusAdapter.fromJson(reader)
        else-> { }
      }
    }
    reader.endObject()
    // For example, {"date": ...} alone yields an object with a null status, whereas {"status":
    // ...} alone throws missingProperty for date.
    return ApprovalDataType.CorePass.AcceptedOrRejectedDetails(
        date = date ?: throw Util.missingProperty("date", "date", reader),
        status = status)
  }

  override
      fun toJson(writer: JsonWriter,
      value_: ApprovalDataType.CorePass.AcceptedOrRejectedDetails?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("date")
    offsetDateTimeAdapter.toJson(writer, value_.date)
    writer.name("status")
    statusAdapter.toJson(writer, value_.status)
    writer.endObject()
  }

  /**
   * 73 = 21 + 51 + 1, the exact length of the produced text.
   */
  override fun toString(): String = buildString(73) {
      append("GeneratedJsonAdapter(").append("ApprovalDataType.CorePass.AcceptedOrRejectedDetails").append(')') }
}
