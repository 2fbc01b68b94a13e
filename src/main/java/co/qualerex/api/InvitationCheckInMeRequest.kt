/*
 * Holds a check-in request body for Moshi. siteId and identityToken are required, while location
 * and formResponses may be null.
 */
package co.qualerex.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(
    generateAdapter = true
)
data class InvitationCheckInMeRequest(
    @param:Json(name = "siteId") val siteId: String,
    @param:Json(name = "location") val location: GeoLocation?,
    @param:Json(name = "identityToken") val identityToken: String,
    @param:Json(name = "formResponses") val formResponses: FormResponses?
)
