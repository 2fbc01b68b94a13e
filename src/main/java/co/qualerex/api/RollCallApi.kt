package co.qualerex.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** The emergency roll call: the sites the user calls the roll for, who is on them, and the report. */
interface RollCallApi {
    @GET("rollcall/sites")
    suspend fun sites(): List<SitePermissionInfo>

    /** The passes checked in at those sites now. */
    @GET("rollcall/passes")
    suspend fun passes(): List<Pass>

    @POST("rollcall/complete")
    suspend fun complete(@Body request: CompleteRollCallRequest)
}

/** The finished roll call: when it ran, for which sites, and who was and wasn't accounted for. */
data class CompleteRollCallRequest(
    val startedAt: String,
    val completedAt: String,
    val sites: List<RollCallSite>,
    val accounted: List<RollCallPass>,
    val notAccounted: List<RollCallPass>,
)

data class RollCallSite(val siteId: String, val siteName: String)

data class RollCallPass(
    val passId: String,
    val siteId: String,
    val firstName: String,
    val lastName: String,
    val email: String?,
    val mobile: String?,
)
