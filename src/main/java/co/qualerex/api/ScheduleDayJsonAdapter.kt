/*
 * Reads and writes ScheduleDay as a JSON object with the keys date and schedule, handing each
 * value to an adapter that is obtained from the Moshi instance when this adapter is built.
 * fromJson gathers values into nullable locals in any key order and skips unknown keys. It throws
 * if either key is null or missing. toJson writes both keys in a fixed order.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.time.OffsetDateTime

public class ScheduleDayJsonAdapter(moshi: Moshi) : JsonAdapter<ScheduleDay>() {
  private val options: JsonReader.Options = JsonReader.Options.of("date", "schedule")

  private val dateAdapter: JsonAdapter<OffsetDateTime> =
      moshi.adapter(OffsetDateTime::class.java, emptySet(), "date")

  /**
   * The adapter is requested for List<Schedule> as a parameterized type, so Moshi converts each
   * element through the Schedule type's own adapter.
   */
  private val scheduleAdapter: JsonAdapter<List<ScheduleDay.Schedule>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ScheduleDay.Schedule::class.java),
      emptySet(), "schedule")

  public override fun fromJson(reader: JsonReader): ScheduleDay {
    var date: OffsetDateTime? = null
    var schedule: List<ScheduleDay.Schedule>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null value throws right away with the reader's path, unlike a missing key, which is
        // only detected after endObject.
        0 -> date = dateAdapter.fromJson(reader) ?: throw unexpectedNull("date", "date",
            reader)
        1 -> schedule = scheduleAdapter.fromJson(reader) ?: throw unexpectedNull("schedule",
            "schedule", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ScheduleDay(
        date = date ?: throw missingProperty("date", "date", reader),
        schedule = schedule ?: throw missingProperty("schedule", "schedule", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: ScheduleDay?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("date")
    dateAdapter.toJson(writer, value.date)
    writer.name("schedule")
    scheduleAdapter.toJson(writer, value.schedule)
    writer.endObject()
  }

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ScheduleDay").append(')') }
}
