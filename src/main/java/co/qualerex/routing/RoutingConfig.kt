package co.qualerex.routing

import okhttp3.HttpUrl

/**
 * The base URL of each backend service.
 */
data class RoutingConfig(
    val core: HttpUrl,
    val workflows: HttpUrl,
    val people: HttpUrl,
    val companies: HttpUrl,
    val plugins: HttpUrl,
    val integrations: HttpUrl,
    val identity: HttpUrl,
)
