package co.qualerex.api

import retrofit2.http.GET
import retrofit2.http.Query

/** The employee schedule endpoints. */
interface SchedulingApi {
    /** week: ISO week, e.g. 2026-W51. */
    @GET("schedule/week")
    suspend fun weekOverview(@Query("week") week: String): WeekOverview
}
