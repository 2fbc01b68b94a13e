/*
 * Maps a workgroup member to and from JSON. A member has three required strings read through one
 * String adapter, an optional photo URL and an optional nested UserEmployee object. fromJson
 * matches keys by position in a fixed table, skips unknown keys and builds the member after the
 * object closes. It throws if id, firstName or lastName is null or absent. The JSON key for the
 * photo is "photoURL" while the Kotlin property is photoUrl, and both directions use the JSON
 * spelling.
 */
package co.qualerex.api

import co.qualerex.api.WeekOverview.WorkgroupMember
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import okhttp3.HttpUrl

class WeekOverview_WorkgroupMemberJsonAdapter(moshi: Moshi): JsonAdapter<WorkgroupMember>() {
    /**
     * Position 3 is "photoURL" with a capital URL, so a key spelled "photoUrl" falls to -1 and is
     * skipped.
     */
    private val options = JsonReader.Options.of("id","firstName","lastName","photoURL", "userEmployee")
    /**
     * This String adapter also reads and writes firstName and lastName, not only id.
     */
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val photoUrlAdapter: JsonAdapter<HttpUrl?> = moshi.adapter(HttpUrl::class.java, emptySet(), "photoUrl")
    private val userEmployeeAdapter: JsonAdapter<WorkgroupMember.UserEmployee?> = moshi.adapter(
        WorkgroupMember.UserEmployee::class.java, emptySet(), "userEmployee")

    override fun fromJson(reader: JsonReader): WorkgroupMember {
        reader.beginObject()
        var id: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var photoUrl: HttpUrl? = null
        var userEmployee: WorkgroupMember.UserEmployee? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> firstName = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName", "firstName", reader)
                2 -> lastName = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastName", "lastName", reader)
                // These two branches have no null check, so an explicit null or an absent key
                // leaves the value null without an error.
                3 -> photoUrl = photoUrlAdapter.fromJson(reader)
                4 -> userEmployee = userEmployeeAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"id":"7","firstName":"A","lastName":"B"} yields a member whose photoUrl and
        // userEmployee are both null.
        return WorkgroupMember(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            firstName = firstName ?: throw Util.missingProperty("firstName", "firstName", reader),
            lastName = lastName ?: throw Util.missingProperty("lastName", "lastName", reader),
            photoUrl = photoUrl,
            userEmployee = userEmployee
        )
    }

    override fun toJson(writer: JsonWriter, value: WorkgroupMember?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("firstName")
        idAdapter.toJson(writer, value.firstName)
        writer.name("lastName")
        idAdapter.toJson(writer, value.lastName)
        // This uses the same "photoURL" spelling as the option table, so the output can be read
        // back by fromJson.
        writer.name("photoURL")
        photoUrlAdapter.toJson(writer, value.photoUrl)
        writer.name("userEmployee")
        userEmployeeAdapter.toJson(writer, value.userEmployee)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(WeekOverview.WorkgroupMember)"
}
