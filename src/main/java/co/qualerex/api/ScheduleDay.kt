/*
 * Models one day of schedule data: a timestamp plus a list of entries. Each entry pairs a site
 * with its current scheduled capacity and the workgroup members on it. The nested types mirror the
 * nested JSON objects one to one, and each is marked to get its own Moshi adapter. Nullable
 * properties may be null or absent: the site's capacity limit, the logo and photo URLs, the
 * employee link and its userId. All other properties must be present.
 */
package co.qualerex.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import okhttp3.HttpUrl
import java.time.OffsetDateTime

/**
 * OffsetDateTime and HttpUrl have no built-in Moshi adapters, so the Moshi instance used must
 * supply them.
 */
@JsonClass(generateAdapter = true)
data class ScheduleDay(
    @Json(name = "date")
    val date: OffsetDateTime,
    @Json(name = "schedule")
    val schedule: List<Schedule>,
) {
    /**
     * currentScheduledCapacity is required, while the site's dailyCapacityLimit may be null or
     * absent.
     */
    @JsonClass(generateAdapter = true)
    data class Schedule(
        @Json(name = "site")
        val site: Site,
        @Json(name = "currentScheduledCapacity")
        val currentScheduledCapacity: Int,
        @Json(name = "workgroupMembers")
        val workgroupMembers: List<WorkgroupMember>
    ) {
        @JsonClass(generateAdapter = true)
        data class Site(
            @Json(name = "id")
            val id: String,
            @Json(name = "teamId")
            val teamId: String,
            @Json(name = "name")
            val name: String,
            @Json(name = "address")
            val address: String,
            @Json(name = "dailyCapacityLimit")
            val dailyCapacityLimit: Int?,
            @Json(name = "logos")
            val logos: Logos
        ) {
            @JsonClass(generateAdapter = true)
            data class Logos(
                @Json(name = "squareLogo")
                val squareLogo: HttpUrl?
            )
        }

        /**
         * Equality and hashing still use the real names; only toString replaces them with block
         * characters.
         */
        @JsonClass(generateAdapter = true)
        data class WorkgroupMember(
            @Json(name = "id")
            val id: String,
            @Json(name = "firstName")
            val firstName: String,
            @Json(name = "lastName")
            val lastName: String,
            @Json(name = "photoURL")
            val photoUrl: HttpUrl?,
            @Json(name = "userEmployee")
            val userEmployee: UserEmployee?
        ) {
            // Names are masked so they do not end up in logs.
            override fun toString(): String =
                "WorkgroupMember(id=$id, firstName=\u2588\u2588, lastName=\u2588\u2588, photoUrl=$photoUrl, userEmployee=$userEmployee)"

            @JsonClass(generateAdapter = true)
            data class UserEmployee(
                @Json(name = "userId")
                val userId: String?
            )
        }
    }
}
