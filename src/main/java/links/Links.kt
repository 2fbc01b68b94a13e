package links

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

/** Parses a link the backend sent; throws IllegalArgumentException if it is not an http(s) url. */
fun parseHttpUrl(url: String): HttpUrl = url.toHttpUrl()
