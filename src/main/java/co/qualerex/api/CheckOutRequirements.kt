package co.qualerex.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** What a site asks for before a check-out: a scan at the exit, being on site, a form. */
@JsonClass(generateAdapter = true)
data class CheckOutRequirements(
    @Json(name = "scanOutRequired") val isScanOutRequired: Boolean,
    @Json(name = "locationRequired") val isLocationRequired: Boolean,
    @Json(name = "scanOutMethods") val scanOutMethods: List<String> = emptyList(),
    @Json(name = "form") val form: SiteForm? = null,
)
