package app.api

import co.qualerex.api.CheckOutMeRequest
import co.qualerex.api.CheckOutRequirements
import co.qualerex.api.Pass
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** Ends the user's own visit at a site: the pass there expires. The site says first what it asks for. */
interface CheckOutApi {
    @GET("sites/{siteId}/check-out-requirements")
    suspend fun getRequirements(@Path("siteId") siteId: String): CheckOutRequirements

    @POST("passes/me/check-out")
    suspend fun checkOut(@Body request: CheckOutMeRequest): Pass
}
