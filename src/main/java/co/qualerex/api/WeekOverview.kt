/*
 * Describes one week of schedule as parallel lists. Each Day's Schedule entries point at a Site
 * through siteId, and the Rule entries limit how many days a team may spend at a site. Site is
 * also the type that SchedulingApi.workgroupSites returns.
 */
package co.qualerex.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.OffsetDateTime
import okhttp3.HttpUrl

/** The logged-in employee's schedule for one week, over all their teams. */
@JsonClass(generateAdapter = false)
data class WeekOverview(
    @Json(name = "days") val days: List<Day>,
    @Json(name = "sites") val sites: List<Site>,
    @Json(name = "rules") val rules: List<Rule>,
) {
    @JsonClass(generateAdapter = true)
    data class Day(val date: OffsetDateTime, val schedule: List<Schedule>)

    /**
     * Check currentScheduledCapacity against the dailyCapacityLimit of the Site with the same
     * siteId; that limit may be null.
     */
    @JsonClass(generateAdapter = true)
    data class Schedule(val siteId: String, val currentScheduledCapacity: Int, val workgroupMembers: List<WorkgroupMember>)

    @JsonClass(generateAdapter = true)
    data class Site(
        val id: String,
        val teamId: String,
        val name: String,
        val address: String,
        val dailyCapacityLimit: Int?,
        val logos: Logos,
    ) {
        /**
         * The square logo may be null. This type is separate from ScheduleSite.Logos, though both
         * read a squareLogo.
         */
        @JsonClass(generateAdapter = true)
        data class Logos(val squareLogo: HttpUrl?)
    }

    @JsonClass(generateAdapter = true)
    data class WorkgroupMember(
        val id: String,
        val firstName: String,
        val lastName: String,
        val photoUrl: HttpUrl?,
        val userEmployee: UserEmployee?,
    ) {
        /**
         * Both userEmployee and its userId may be null, so matching a member to a user needs two
         * null checks.
         */
        @JsonClass(generateAdapter = true)
        data class UserEmployee(val userId: String?)
    }

    /** A team's rule: at most maxDaysPerWeek days a week at the site. */
    @JsonClass(generateAdapter = false)
    data class Rule(
        @Json(name = "teamId") val teamId: String,
        @Json(name = "siteId") val siteId: String,
        @Json(name = "maxDaysPerWeek") val maxDaysPerWeek: Int,
    )
}
