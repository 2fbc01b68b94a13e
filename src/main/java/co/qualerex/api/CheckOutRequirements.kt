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
    @Json(name = "enforceAutoCheckOutOnVisitorTypes") val enforceAutoCheckOutOnVisitorTypes: Set<String> = emptySet(),
    @Json(name = "electCheckOutOnVisitorTypes") val electCheckOutOnVisitorTypes: Set<String> = emptySet(),
) {
    /** The check-out needs a step only the visitor can take: a scan at the exit, or the site's form. */
    fun isMandatory(): Boolean = isScanOutRequired || form != null
}

/** The check-out rules of a pass follow its visitor type, by which the site sets them. */
val Pass.checkOutRules: String get() = visitorTypeId

/** The site checks this visitor type out by itself when it leaves. */
fun CheckOutRequirements.isEnforced(visitorTypeId: String): Boolean = visitorTypeId in enforceAutoCheckOutOnVisitorTypes

/** The site leaves the check-out of this visitor type to the visitor's own choice: never automatic. */
fun CheckOutRequirements.isElected(visitorTypeId: String): Boolean = visitorTypeId in electCheckOutOnVisitorTypes
