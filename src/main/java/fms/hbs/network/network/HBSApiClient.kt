package fms.hbs.network.network

import fms.hbs.network.model.HBIndoorClimateResp
import fms.hbs.network.model.HBRecentResp
import fms.hbs.network.model.HBSpaceUtilizationResp
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Retrofit service interface defining all HBS REST API endpoints.
 *
 * All methods are `suspend` functions, making them natively compatible with Kotlin
 * coroutines. Dynamic URLs are passed via the [retrofit2.http.Url] annotation so the
 * same interface can serve multiple environments. Headers are passed via
 * [retrofit2.http.HeaderMap] and query parameters via [retrofit2.http.QueryMap].
 */
internal interface HBSApiClient {

    /**
     * Fetches the most recent HB score snapshot.
     *
     * @param apiUrl  Full endpoint URL.
     * @param headers Headers required by the API.
     * @return Retrofit [Response] wrapping [HBRecentResp], including HTTP status and error details.
     */
    @GET
    suspend fun getScoresRecent(
        @Url apiUrl: String,
        @HeaderMap headers: Map<String, String>,
        ): Response<HBRecentResp>

    /**
     * Fetches SAFE Space utilization data.
     *
     * @param apiUrl Full endpoint URL.
     * @param headers Authentication headers.
     * @param queryMap Query parameters.
     */
    @GET
    suspend fun getSafeSpaceUtilization(
        @Url apiUrl: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap queryMap: Map<String, String>
    ): Response<HBSpaceUtilizationResp>

    /**
     * Fetches SAFE Space utilization data for a date range.
     *
     * @param apiUrl Full endpoint URL.
     * @param headers Authentication headers.
     * @param queryMap Query parameters.
     */
    @GET
    suspend fun getSafeSpaceUtilizationForDateRange(
        @Url apiUrl: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap queryMap: Map<String, String>
    ): Response<HBSpaceUtilizationResp>

    /**
     * Fetches indoor climate data.
     *
     * @param apiUrl Full endpoint URL.
     * @param headers Authentication headers.
     * @param queryMap Query parameters.
     */
    @GET
    suspend fun getIndoorClimateData(
        @Url apiUrl: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap queryMap: Map<String, String>
    ): Response<HBIndoorClimateResp>

    /**
     * Fetches indoor climate data for a date range.
     *
     * @param apiUrl Full endpoint URL.
     * @param headers Authentication headers.
     * @param queryMap Query parameters.
     */
    @GET
    suspend fun getIndoorClimateForDateRange(
        @Url apiUrl: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap queryMap: Map<String, String>
    ): Response<HBIndoorClimateResp>

}
