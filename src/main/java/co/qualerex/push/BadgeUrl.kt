/*
 * Pairs a badge URL with a copy count, read from the JSON keys url and copies.
 */
package co.qualerex.push

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BadgeUrl(
    @Json(name = "url") val url: String,
    @Json(name = "copies") val copies: Int,
)
