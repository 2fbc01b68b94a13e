/*
 * Holds the visitor data of the most recent pass, where the JSON keys "visitorType" and
 * "companyDetails" feed differently named properties. The names, visitorType and its details are
 * required, and the rest may be null. Its toString replaces the names, email and mobile with block
 * characters while printing the other fields.
 */
package co.qualerex.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MostRecentPass(
        @Json(name = "firstName") val firstName: String,
        @Json(name = "lastName") val lastName: String,
        @Json(name = "company") val company: String?,
        @Json(name = "companyDetails") val companyDetailsResponse: Pass.CompanyDetailsResponse?,
        @Json(name = "email") val email: String?,
        @Json(name = "mobile") val mobile: String?,
        @Json(name = "visitorType") val visitorTypeId: String,
        @Json(name = "visitorTypeDetails") val visitorTypeDetailsResponse: Pass.VisitorTypeDetailsResponse
) {
        // Personal fields are masked.
        override fun toString(): String =
                "MostRecentPass(firstName=\u2588\u2588, lastName=\u2588\u2588, company=$company" +
                        ", companyDetailsResponse=$companyDetailsResponse, email=\u2588\u2588, mobile=\u2588\u2588, visitorTypeId=$visitorTypeId" +
                        ", visitorTypeDetailsResponse=$visitorTypeDetailsResponse)"
}
