package co.qualerex.api

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.time.OffsetDateTime
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import retrofit2.http.GET
import retrofit2.http.Query

/** The employee schedule endpoints. */
interface SchedulingApi {
    /** week: ISO week, e.g. 2026-W51. */
    @GET("schedule/week")
    suspend fun weekOverview(@Query("week") week: String): WeekOverview
}

/** JSON forms of the schedule models' date and URL fields. */
object ScheduleJsonAdapters {
    @FromJson fun offsetDateTime(json: String): OffsetDateTime = OffsetDateTime.parse(json)
    @ToJson fun offsetDateTime(value: OffsetDateTime): String = value.toString()
    @FromJson fun httpUrl(json: String): HttpUrl = json.toHttpUrl()
    @ToJson fun httpUrl(value: HttpUrl): String = value.toString()
}
