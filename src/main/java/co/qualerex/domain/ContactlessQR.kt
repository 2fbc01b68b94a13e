/*
 * Models a QR payload shaped as {"SineQR": {"version", "webcheckin": {...}}}, with Json
 * annotations mapping those keys onto differently cased property names.
 */
package co.qualerex.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContactlessQR(@Json(name = "SineQR") val sineQR: SineQR) {

    @JsonClass(generateAdapter = true)
    data class SineQR(
            @Json(name = "version") val version: String,
            @Json(name = "webcheckin") val webCheckIn: WebCheckIn) {

        /**
         * All four fields are nullable, so absent or null keys read as null.
         */
        @JsonClass(generateAdapter = true)
        data class WebCheckIn(
                @Json(name = "firstName") val firstName: String?,
                @Json(name = "lastName") val lastName: String?,
                @Json(name = "mobile") val mobile: String?,
                @Json(name = "company") val company: String?)
    }
}
