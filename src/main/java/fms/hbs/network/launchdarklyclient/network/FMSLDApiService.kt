package fms.hbs.network.launchdarklyclient.network

import fms.hbs.network.launchdarklyclient.model.FeatureFlagsResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface FMSLDApiService {
    /**
     * The path is relative, so it resolves against BASE_URL, which ends in "/". projKey fills the
     * path segment and env is sent as a query parameter (left out when null).
     */
    @GET("api/v2/flags/{projKey}")
    suspend fun getFeatureFlags(
        @Path("projKey") projKey: String,
        @Query("env") env: String?
    ): Response<FeatureFlagsResponse>
}
