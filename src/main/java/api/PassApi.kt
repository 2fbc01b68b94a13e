package api

import co.qualerex.api.Pass
import co.qualerex.api.PassInfo
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

/** The user's passes: the current one (none: an empty reply), its info page, and the history. */
interface PassApi {
    @GET("passes/me/current")
    suspend fun getCurrentPass(): Response<Pass>

    @GET("passes/{passId}/info")
    suspend fun getPassInfo(@Path("passId") passId: String): PassInfo

    @GET("passes/me")
    suspend fun list(): List<Pass>
}
