package co.qualerex.api

import com.squareup.moshi.Json
import retrofit2.http.GET
import retrofit2.http.Query

/** The employee schedule endpoints. */
interface SchedulingApi {
    /** week: ISO week, e.g. 2026-W51. */
    @GET("schedule/week")
    suspend fun weekOverview(@Query("week") week: String): WeekOverview

    /** The teams (workgroups) the employee is a member of. */
    @GET("schedule/teams")
    suspend fun teams(): List<Team>

    data class Team(@Json(name = "id") val id: String, @Json(name = "name") val name: String)
}
