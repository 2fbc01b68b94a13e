package co.qualerex.api

import com.squareup.moshi.Json
import retrofit2.http.DELETE
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Query

/** The employee schedule endpoints. */
interface SchedulingApi {
    /** week: ISO week, e.g. 2026-W51. */
    @GET("schedule/week")
    suspend fun weekOverview(@Query("week") week: String): WeekOverview

    /** The teams (workgroups) the employee is a member of. */
    @GET("schedule/teams")
    suspend fun teams(): List<Team>

    /** The team's members who are in on the date, with the sites they are in at. date: yyyy-MM-dd. */
    @GET("schedule/workgroup/members")
    suspend fun workgroupMembers(@Query("date") date: String, @Query("teamId") teamId: String): List<WorkgroupMember>

    /** The team's sites. */
    @GET("schedule/workgroup/sites")
    suspend fun workgroupSites(@Query("date") date: String, @Query("teamId") teamId: String): List<WeekOverview.Site>

    /** Takes the employee's day off the team's schedule. */
    @DELETE("schedule/day")
    suspend fun clearDay(@Query("date") date: String, @Query("teamId") teamId: String)

    /** The team's sites the employee can book. */
    @GET("schedule/sites")
    suspend fun scheduleSites(@Query("teamId") teamId: String): List<ScheduleSite>

    /** Each day of the week with every team site's bookings. */
    @GET("schedule/days")
    suspend fun scheduleDays(@Query("week") week: String, @Query("teamId") teamId: String): List<ScheduleDay>

    /** Sets the employee's week with the team: date (yyyy-MM-dd) to site id; days left out are not booked. */
    @PUT("schedule/week")
    suspend fun updateWeek(@Query("week") week: String, @Query("teamId") teamId: String, @Body days: Map<String, String>)

    /** The team's default schedule: day of week (MONDAY ...) to site id. */
    @GET("schedule/default")
    suspend fun defaultSchedule(@Query("teamId") teamId: String): Map<String, String>

    @PUT("schedule/default")
    suspend fun updateDefaultSchedule(@Query("teamId") teamId: String, @Body schedule: Map<String, String>)

    data class Team(@Json(name = "id") val id: String, @Json(name = "name") val name: String)
}
