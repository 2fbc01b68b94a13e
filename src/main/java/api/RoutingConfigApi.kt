package api

import co.qualerex.api.RoutingConfigResponse
import okhttp3.HttpUrl
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Fetches the routing config from its full URL.
 */
interface RoutingConfigApi {
    @GET
    suspend fun getRoutingConfig(@Url url: HttpUrl): RoutingConfigResponse
}
