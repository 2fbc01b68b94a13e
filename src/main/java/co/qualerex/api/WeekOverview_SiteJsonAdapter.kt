/*
 * Reads and writes a week-overview Site. Its four text fields (id, teamId, name and address) share
 * a single String adapter. It also has an optional integer capacity limit and a required Logos
 * object, which is delegated to its own adapter. Parsing collects values by key position in one
 * pass, ignores unknown keys and constructs the Site after the closing brace. It throws for any
 * required field that was null or missing, and dailyCapacityLimit is the only field that may stay
 * null. Serialization passes every field to its adapter in a fixed order.
 */
package co.qualerex.api

import co.qualerex.api.WeekOverview.Site
import co.qualerex.api.WeekOverview.Site.Logos
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WeekOverview_SiteJsonAdapter(moshi: Moshi) : JsonAdapter<Site>() {
    /**
     * Positions 0 to 5 here match the branch numbers in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id","teamId","name","address","dailyCapacityLimit","logos")
    /**
     * This one adapter serves all four string fields.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")
    /**
     * Requesting the boxed Integer type gives a null-tolerant adapter, so a JSON null for the
     * limit is stored rather than rejected.
     */
    private val dailyCapacityLimitAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "dailyCapacityLimit")
    private val logosAdapter: JsonAdapter<Logos> =
        moshi.adapter(Logos::class.java, emptySet(), "logos")

    override fun fromJson(reader: JsonReader): Site {
        reader.beginObject()
        var id: String? = null
        var teamId: String? = null
        var name: String? = null
        var address: String? = null
        var dailyCapacityLimit: Int? = null
        var logos: Logos? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> teamId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("teamId", "teamId", reader)
                2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                3 -> address = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("address", "address", reader)
                // Unlike the other branches there is no null check, so an explicit null and an
                // absent key both leave the limit null.
                4 -> dailyCapacityLimit = dailyCapacityLimitAdapter.fromJson(reader)
                5 -> logos = logosAdapter.fromJson(reader) ?: throw Util.unexpectedNull("logos", "logos", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: an object with all six keys but "dailyCapacityLimit": null yields a Site with a
        // null limit, while dropping "logos" throws a missing-property error here.
        return Site(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            teamId = teamId ?: throw Util.missingProperty("teamId", "teamId", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            address = address ?: throw Util.missingProperty("address", "address", reader),
            logos = logos ?: throw Util.missingProperty("logos", "logos", reader),
            dailyCapacityLimit = dailyCapacityLimit
        )
    }

    override fun toJson(writer: JsonWriter, value: Site?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("teamId")
        stringAdapter.toJson(writer, value.teamId)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("address")
        stringAdapter.toJson(writer, value.address)
        writer.name("dailyCapacityLimit")
        // A null limit is handed to the nullable adapter, so whether the key appears in the output
        // depends on the writer's null settings.
        dailyCapacityLimitAdapter.toJson(writer, value.dailyCapacityLimit)
        writer.name("logos")
        logosAdapter.toJson(writer, value.logos)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(WeekOverview.Site)"
}
