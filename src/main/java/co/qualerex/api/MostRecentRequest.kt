/*
 * Holds four optional strings, email, siteId, mobile and fastTrackCode, each defaulting to null.
 * Its toString prints only fastTrackCode and masks the other three with block characters.
 */
package co.qualerex.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MostRecentRequest(
    @Json(name = "email") val email: String? = null,
    @Json(name = "siteId") val siteId: String? = null,
    @Json(name = "mobile") val mobile: String? = null,
    @Json(name = "fastTrackCode") val fastTrackCode: String? = null
) {
    // Personal fields are masked.
    override fun toString(): String =
        "MostRecentRequest(email=\u2588\u2588, siteId=\u2588\u2588, mobile=\u2588\u2588, fastTrackCode=$fastTrackCode)"
}
