package co.qualerex.api

import com.squareup.moshi.Json

/**
 * A visitor pass as the backend returns it. Only the members the check-in flow reads so far; the
 * full model follows PassJsonAdapter.
 */
data class Pass(
    @Json(name = "id") val id: String,
    @Json(name = "site") val siteId: String,
    @Json(name = "signedInHostId") val signedInHostId: String? = null,
)
