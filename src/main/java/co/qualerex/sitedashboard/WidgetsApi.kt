package co.qualerex.sitedashboard

import co.qualerex.api.Widget
import retrofit2.http.GET
import retrofit2.http.Path

/** The widgets a site's dashboard shows. */
interface WidgetsApi {
    @GET("sites/{siteId}/widgets")
    suspend fun widgets(@Path("siteId") siteId: String): List<Widget>
}
