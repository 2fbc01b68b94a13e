/*
 * Check-out request body where only siteId is required; the other fields default to null.
 */
package co.qualerex.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckOutRequest(
    @Json(name = "siteId")
    val siteId: String,
    @Json(name = "email")
    val email: String? = null,
    @Json(name = "mobile")
    val mobile: String? = null,
    @Json(name = "fastTrackCode")
    val fastTrackCode: String? = null,
    @Json(name = "formResponses")
    val formResponses: FormResponses? = null,
) {
    /**
     * Email and mobile are replaced by a fixed marker, so this string never contains their values.
     */
    override fun toString(): String = "CheckOutRequest(" +
            "siteId=$siteId, " +
            "email=██, " +
            "mobile=██, " +
            "fastTrackCode=$fastTrackCode, " +
            "formResponses=$formResponses)"
}
