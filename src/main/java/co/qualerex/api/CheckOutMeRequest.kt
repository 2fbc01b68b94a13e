/*
 * Body of a check-out request; formResponses may be omitted and defaults to null, and method is
 * sent as signoutMethod.
 */
package co.qualerex.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckOutMeRequest(
    @Json(name = "siteId")
    val siteId: String,
    @Json(name = "formResponses")
    val formResponses: FormResponses? = null,
    @Json(name = "signoutMethod")
    val method: CheckOutMethod,
)
