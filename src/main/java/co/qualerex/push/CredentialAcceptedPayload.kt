/*
 * Names a credential provider and a site, read from JSON where the provider id sits under
 * credentialProviderId.
 */
package co.qualerex.push

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CredentialAcceptedPayload(
    @Json(name = "credentialProviderId") val providerId: String,
    @Json(name = "siteId") val siteId: String,
)
