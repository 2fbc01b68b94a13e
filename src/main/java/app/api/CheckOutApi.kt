package app.api

import co.qualerex.api.CheckOutMeRequest
import co.qualerex.api.Pass
import retrofit2.http.Body
import retrofit2.http.POST

/** Ends the user's own visit at a site: the pass there expires. */
interface CheckOutApi {
    @POST("passes/me/check-out")
    suspend fun checkOut(@Body request: CheckOutMeRequest): Pass
}
