/*
 * Converts WorkgroupMember to and from a JSON object with six known keys; the photo key is spelled
 * "photoURL" in JSON but photoUrl in Kotlin. fromJson scans the keys in any order into nullable
 * locals. As it goes, it rejects an explicit null for any of the four required fields, and it
 * reports absent required keys only after endObject. userId and photoUrl may be absent or null.
 * toJson writes all six keys in a fixed order.
 */
package co.qualerex.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import okhttp3.HttpUrl

class WorkgroupMemberJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WorkgroupMember>() {
    /**
     * selectName maps these keys to 0 through 5 in this order, and the when in fromJson depends on
     * that numbering, so any reordering here must be matched there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "employeeId",
        "userId",
        "firstName",
        "lastName",
        "photoURL",
        "siteIds",
    )

    /**
     * This String adapter also serves firstName and lastName. Their non-null rule comes from the
     * ?: throw checks, not from the adapter.
     */
    private val employeeIdAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "employeeId",
        )

    /**
     * Requested for the same String type as employeeIdAdapter. Only its nullable declared type
     * lets userId keep a JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "userId",
        )

    /**
     * Construction needs the given Moshi instance to supply an adapter for okhttp3's HttpUrl;
     * otherwise moshi.adapter fails when this adapter is created.
     */
    private val photoUrlAdapter: JsonAdapter<HttpUrl?> =
        moshi.adapter(
            HttpUrl::class.java,
            emptySet(),
            "photoUrl",
        )

    /**
     * Set<String> is built as a parameterized type so that Moshi picks a collection adapter.
     * Duplicate ids in the JSON array collapse into one element.
     */
    private val siteIdsAdapter: JsonAdapter<Set<String>> =
        moshi.adapter(
            Types.newParameterizedType(
                Set::class.java,
                String::class.java,
            ),
            emptySet(),
            "siteIds",
        )

    override fun fromJson(reader: JsonReader): WorkgroupMember {
        reader.beginObject()
        var employeeId: String? = null
        var userId: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var photoUrl: HttpUrl? = null
        var siteIds: Set<String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    employeeId =
                        employeeIdAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "employeeId", "employeeId",
                                reader,
                            )
                }
                1 -> {
                    // There is no null check, so both an explicit null and a missing key leave
                    // userId null.
                    userId = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    firstName =
                        employeeIdAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "firstName", "firstName",
                                reader,
                            )
                }
                3 -> {
                    lastName =
                        employeeIdAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "lastName", "lastName",
                                reader,
                            )
                }
                4 -> {
                    // As with userId, a JSON null and an absent key are accepted alike.
                    photoUrl = photoUrlAdapter.fromJson(reader)
                }
                5 -> {
                    siteIds =
                        siteIdsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "siteIds", "siteIds",
                                reader,
                            )
                }
            }
        }
        reader.endObject()
        // For example, {"employeeId": "e1", "firstName": "A", "lastName": "B", "siteIds": []}
        // yields a null userId, a null photoUrl and an empty siteIds. If "siteIds" is dropped
        // instead, a missing-property error is thrown here.
        return WorkgroupMember(
            employeeId = employeeId ?: throw Util.missingProperty(
                "employeeId", "employeeId",
                reader,
            ),
            userId = userId,
            firstName = firstName ?: throw Util.missingProperty(
                "firstName", "firstName",
                reader,
            ),
            lastName = lastName ?: throw Util.missingProperty(
                "lastName", "lastName",
                reader,
            ),
            photoUrl = photoUrl,
            siteIds = siteIds ?: throw Util.missingProperty(
                "siteIds", "siteIds",
                reader,
            ),
        )
    }

    override fun toJson(writer: JsonWriter, value_: WorkgroupMember?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("employeeId")
        employeeIdAdapter.toJson(writer, value_.employeeId)
        // A null userId goes through the writer's null handling, so whether the key appears
        // depends on the JsonWriter's serializeNulls setting.
        writer.name("userId")
        nullableStringAdapter.toJson(writer, value_.userId)
        writer.name("firstName")
        employeeIdAdapter.toJson(writer, value_.firstName)
        writer.name("lastName")
        employeeIdAdapter.toJson(writer, value_.lastName)
        writer.name("photoURL")
        photoUrlAdapter.toJson(writer, value_.photoUrl)
        writer.name("siteIds")
        siteIdsAdapter.toJson(writer, value_.siteIds)
        writer.endObject()
    }

    /**
     * 37 = 21 + 15 + 1, the number of characters in the resulting text.
     */
    public override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("WorkgroupMember").append(')')
    }
}
