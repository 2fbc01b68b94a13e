package api

import co.qualerex.api.Host
import retrofit2.http.GET
import retrofit2.http.Path

/** The host profiles of the logged-in user at a site. */
interface HostApi {
    @GET("sites/{siteId}/hosts/me")
    suspend fun searchHosts(@Path("siteId") siteId: String): List<Host>
}
