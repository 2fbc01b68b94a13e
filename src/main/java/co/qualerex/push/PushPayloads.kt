package co.qualerex.push

import com.squareup.moshi.Json
import java.time.OffsetDateTime

/** A message an admin sends to the people on site. */
data class DirectMessagePayload(
    @Json(name = "type") val type: Type,
    @Json(name = "text") val text: String,
    @Json(name = "overrideDurationMinutes") val overrideDurationMinutes: Int?,
) {
    enum class Type { MESSAGE, WARNING, EMERGENCY }
}

data class DisplayUpdatePayload(@Json(name = "siteId") val siteId: String?)

/** An invitation to a site. */
data class InvitePayload(
    @Json(name = "id") val id: String,
    @Json(name = "siteId") val siteId: String,
    @Json(name = "siteName") val siteName: String,
    @Json(name = "date") val date: OffsetDateTime,
)

data class CredentialRejectedPayload(
    @Json(name = "credentialProviderId") val providerId: String,
    @Json(name = "siteId") val siteId: String,
)

data class CredentialRevokedPayload(
    @Json(name = "credentialProviderId") val providerId: String,
    @Json(name = "siteId") val siteId: String,
)

/** A display's answer to a badge print request. */
data class DisplayPrintResponse(
    @Json(name = "shouldPrint") val shouldPrint: Boolean,
    @Json(name = "badgeUrls") val badgeUrls: List<BadgeUrl>?,
)
