/*
 * Maps HostGroupsVisitorTypeExclusions to and from a flat JSON object of seven string fields. Six
 * of them, visitorTypeId through updated, are required, must not be null and share one string
 * adapter. The seventh, deleted, goes through a separate nullable adapter and may be absent or
 * null. fromJson collects values into nullable locals in whatever order the keys arrive, then
 * checks the required ones once the object is closed; toJson always writes the keys in the fixed
 * order of the options list.
 */
package co.qualerex.api

import co.qualerex.api.CheckInRequirements.HostGroupsVisitorTypeExclusions
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CheckInRequirements_HostGroupsVisitorTypeExclusionsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HostGroupsVisitorTypeExclusions>() {

    /**
     * The order here fixes the indices selectName returns, so index 3 is id and index 6 is
     * deleted; inserting a key in the middle means renumbering the branches below.
     */
    private val options = JsonReader.Options.of("visitorTypeId", "hostGroupId", "siteId", "id",
            "created", "updated", "deleted")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "visitorTypeId")

    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "deleted")

    override fun fromJson(reader: JsonReader): HostGroupsVisitorTypeExclusions {
        var visitorTypeId: String? = null
        var hostGroupId: String? = null
        var siteId: String? = null
        var id: String? = null
        var created: String? = null
        var updated: String? = null
        var deleted: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> visitorTypeId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("visitorTypeId", "visitorTypeId", reader)
                1 -> hostGroupId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("hostGroupId", "hostGroupId", reader)
                2 -> siteId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("siteId", "siteId", reader)
                3 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                4 -> created = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("created", "created", reader)
                5 -> updated = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("updated", "updated", reader)
                // There is no null check, so an explicit null and an absent key both leave deleted
                // null.
                6 -> deleted = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only the first missing required key in argument order is reported; for example, an
        // object lacking both siteId and created fails naming siteId.
        return HostGroupsVisitorTypeExclusions(
            visitorTypeId = visitorTypeId ?: throw Util.missingProperty("visitorTypeId", "visitorTypeId", reader),
            hostGroupId = hostGroupId ?: throw Util.missingProperty("hostGroupId", "hostGroupId", reader),
            siteId = siteId ?: throw Util.missingProperty("siteId", "siteId", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader),
            created = created ?: throw Util.missingProperty("created", "created", reader),
            updated = updated ?: throw Util.missingProperty("updated", "updated", reader),
            deleted = deleted
        )
    }

    override fun toJson(writer: JsonWriter, value_: HostGroupsVisitorTypeExclusions?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("visitorTypeId")
        stringAdapter.toJson(writer, value_.visitorTypeId)
        writer.name("hostGroupId")
        stringAdapter.toJson(writer, value_.hostGroupId)
        writer.name("siteId")
        stringAdapter.toJson(writer, value_.siteId)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("created")
        stringAdapter.toJson(writer, value_.created)
        writer.name("updated")
        stringAdapter.toJson(writer, value_.updated)
        // Whether a null deleted produces a "deleted": null pair depends on the writer's
        // serializeNulls setting.
        writer.name("deleted")
        nullableStringAdapter.toJson(writer, value_.deleted)
        writer.endObject()
    }

    /**
     * 73 is the exact output length: 21 prefix characters, 51 for the qualified type name and one
     * parenthesis.
     */
    override fun toString(): String = buildString(73) {
        append("GeneratedJsonAdapter(").append("CheckInRequirements.HostGroupsVisitorTypeExclusions").append(')') }
}
