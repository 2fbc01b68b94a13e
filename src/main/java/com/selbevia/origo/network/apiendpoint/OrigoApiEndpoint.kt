package com.selbevia.origo.network.apiendpoint

/** One call that [app.network.ApiClient] sends: method, path below the base URL, body and headers. */
abstract class OrigoApiEndpoint(
    val path: String,
    val httpMethod: HttpMethod,
    val body: String = "",
    val headers: List<Pair<String, String>>? = null,
    val contentType: String = DEFAULT_CONTENT_TYPE
) {
    enum class HttpMethod { GET, POST, PUT, DELETE }

    val defaultContentType: String get() = DEFAULT_CONTENT_TYPE

    companion object {
        const val DEFAULT_CONTENT_TYPE = "application/json; charset=utf-8"
    }
}
