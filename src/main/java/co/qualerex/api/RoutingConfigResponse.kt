/*
 * Models the routing configuration as a tree of Moshi-mapped data classes. Each top-level service
 * key holds a base URL. The app key nests one more Api entry, and workflows adds two nested Api
 * entries.
 */
package co.qualerex.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoutingConfigResponse(
    @Json(name = "app") val app: App,
    @Json(name = "core") val core: Api,
    @Json(name = "workflows") val workflows: Workflows,
    @Json(name = "people") val people: Api,
    @Json(name = "companies") val companies: Api,
    @Json(name = "plugins") val plugins: Api,
    @Json(name = "integrations") val integrations: Api,
    @Json(name = "identity") val identity: Api,
    @Json(name = "device-linking") val deviceLinking: Api
) {
    @JsonClass(generateAdapter = true)
    data class App(
        @Json(name = "sine-pro") val sinePro: Api
    )

    @JsonClass(generateAdapter = true)
    data class Api(
        @Json(name = "baseUrl") val baseUrl: String
    )

    /**
     * Unlike the other sections, workflows holds a base URL string directly as well as two nested
     * Api objects.
     */
    @JsonClass(generateAdapter = true)
    data class Workflows(
        @Json(name = "baseUrl") val baseUrl: String,
        @Json(name = "client-dashboard") val clientDashboard: Api,
        @Json(name = "client-permit") val clientPermit: Api
    )
}
