package co.qualerex.sites

import co.qualerex.api.SiteSummary
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The sites service: the sites the user is connected to, one site, and the sites near a point. */
interface SitesApi {
    @GET("sites/me")
    suspend fun connectedSites(): List<SiteSummary>

    @GET("sites/{siteId}")
    suspend fun site(@Path("siteId") siteId: String): SiteSummary

    @GET("sites/nearby")
    suspend fun nearbySites(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("radius") radiusMeters: Double,
    ): List<SiteSummary>
}
