/*
 * Converts a week-overview Day to and from JSON with Moshi. The "date" field goes through the
 * OffsetDateTime adapter that the supplied Moshi instance provides, and "schedule" goes through a
 * list-of-Schedule adapter. Reading makes one pass over the object, keeps the last value seen for
 * each known name and skips unknown names. It builds the Day only after the closing brace, so both
 * fields can be checked for presence. Writing always emits both fields in the same order.
 */
package co.qualerex.api

import co.qualerex.api.WeekOverview.Day
import co.qualerex.api.WeekOverview.Schedule
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.time.OffsetDateTime

class WeekOverview_DayJsonAdapter(moshi: Moshi) : JsonAdapter<Day>() {
    /**
     * selectName returns 0 for "date" and 1 for "schedule", and the when branches in fromJson rely
     * on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("date","schedule")
    private val dateAdapter: JsonAdapter<OffsetDateTime> =
        moshi.adapter(OffsetDateTime::class.java, emptySet(), "date")
    /**
     * The list type is built at runtime so Moshi can look up an adapter for List<Schedule> despite
     * erasure.
     */
    private val scheduleAdapter: JsonAdapter<List<Schedule>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Schedule::class.java), emptySet(), "schedule")

    override fun fromJson(reader: JsonReader): Day {
        reader.beginObject()
        var date: OffsetDateTime? = null
        var schedule: List<Schedule>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws here at once, while a repeated key simply overwrites the
                // earlier value.
                0 -> date = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date", "date", reader)
                1 -> schedule = scheduleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("schedule", "schedule", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Presence is checked only after endObject, so an absent field is reported even when
        // everything else parsed.
        return Day(
            date = date ?: throw Util.missingProperty("date", "date", reader),
            schedule = schedule ?: throw Util.missingProperty("schedule", "schedule", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Day?) {
        // Callers that need to write a null Day must wrap this adapter with nullSafe().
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

    override fun toString(): String = "GeneratedJsonAdapter(WeekOverview.Day)"
}
