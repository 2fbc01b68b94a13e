/*
 * Converts a WeekOverview.WorkgroupMember.UserEmployee to and from a JSON object whose only known
 * field is "userId", matching names against a one-entry table and handing the value to a String
 * adapter taken from Moshi. Reading and writing are independent, so no call order is needed.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class WeekOverview_WorkgroupMember_UserEmployeeJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WeekOverview.WorkgroupMember.UserEmployee>() {
  private val options: JsonReader.Options = JsonReader.Options.of("userId")

  private val userIdAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
      "userId")

  public override fun fromJson(reader: JsonReader): WeekOverview.WorkgroupMember.UserEmployee {
    reader.beginObject()
    // userId stays null when the key is absent or holds JSON null, and that null goes straight
    // into the constructor.
    var userId: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Index 0 is the position of "userId" in options.
        0 -> userId = userIdAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return co.qualerex.api.WeekOverview.WorkgroupMember.UserEmployee(
      userId = userId,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: WeekOverview.WorkgroupMember.UserEmployee?) {
    if (value_ == null) {
      // A null value is refused here, so callers that write nulls must wrap this adapter.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("userId")
    userIdAdapter.toJson(writer, value_.userId)
    writer.endObject()
  }

  public override fun toString(): String =
      buildString(63) {
          append("GeneratedJsonAdapter(").append("WeekOverview.WorkgroupMember.UserEmployee")
          append(')')
        }
}
