/*
 * Maps a week-overview Schedule to and from JSON. A Schedule holds a site id string, an integer
 * capacity and a list of workgroup members, and each has its own adapter obtained from Moshi in
 * the constructor. fromJson matches object keys against a fixed option table, stores each
 * recognized value in a nullable local and discards unrecognized keys. It builds the Schedule only
 * after the object is closed. If any of the three fields is null or absent, parsing stops with an
 * exception that names the field. toJson writes all three keys in a fixed order.
 */
package co.qualerex.api

import co.qualerex.api.WeekOverview.Schedule
import co.qualerex.api.WeekOverview.WorkgroupMember
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WeekOverview_ScheduleJsonAdapter(moshi: Moshi) : JsonAdapter<Schedule>() {
    /**
     * Positions 0, 1 and 2 in this table are the branch numbers in fromJson, so reordering the
     * names requires reordering the branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("siteId","currentScheduledCapacity","workgroupMembers")
    private val siteIdAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "siteId")
    private val currentScheduledCapacityAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "currentScheduledCapacity")
    private val workgroupMembersAdapter: JsonAdapter<List<WorkgroupMember>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, WorkgroupMember::class.java), emptySet(), "workgroupMembers")

    override fun fromJson(reader: JsonReader): Schedule {
        reader.beginObject()
        var siteId: String? = null
        var currentScheduledCapacity: Int? = null
        var workgroupMembers: List<WorkgroupMember>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> siteId = siteIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("siteId", "siteId", reader)
                // Example: {"siteId":"a","currentScheduledCapacity":3,"workgroupMembers":[]}
                // yields a Schedule with site "a", capacity 3 and an empty member list, because an
                // empty list is not null.
                1 -> currentScheduledCapacity = currentScheduledCapacityAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("currentScheduledCapacity", "currentScheduledCapacity", reader)
                2 -> workgroupMembers = workgroupMembersAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("workgroupMembers", "workgroupMembers", reader)
                -1 -> {
                    // Both the name and its value are consumed so the reader stays aligned on the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each of these throws only if its key never appeared, since an explicit null already
        // threw inside the loop.
        return Schedule(
            siteId = siteId ?: throw Util.missingProperty("siteId", "siteId", reader),
            currentScheduledCapacity = currentScheduledCapacity
                ?: throw Util.missingProperty("currentScheduledCapacity", "currentScheduledCapacity", reader),
            workgroupMembers = workgroupMembers
                ?: throw Util.missingProperty("workgroupMembers", "workgroupMembers", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Schedule?) {
        // Callers that need to write a null Schedule must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("siteId")
        siteIdAdapter.toJson(writer, value.siteId)
        writer.name("currentScheduledCapacity")
        currentScheduledCapacityAdapter.toJson(writer, value.currentScheduledCapacity)
        writer.name("workgroupMembers")
        workgroupMembersAdapter.toJson(writer, value.workgroupMembers)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(WeekOverview.Schedule)"
}
