/*
 * Holds a check-in request body for Moshi. The property visitorTypeId uses the JSON key
 * "visitorType", hostId may be null, and formResponses defaults to null.
 */
package co.qualerex.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(
    generateAdapter = true
)
data class InvitationCheckInRequest(
    @param:Json(name = "siteId") val siteId: String,
    @param:Json(name = "visitorType") val visitorTypeId: String,
    @param:Json(name = "hostId") val hostId: String?,
    @param:Json(name = "identityToken") val identityToken: String,
    @param:Json(name = "formResponses") val formResponses: FormResponses? = null
)
