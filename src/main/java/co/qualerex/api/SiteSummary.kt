/*
 * Describes a site as read from JSON by Moshi-generated adapters, together with a nested Settings
 * object holding sign-in requirements, display flags and uploaded images. The summary reads the
 * geo radius and the square logo URL through computed properties that delegate to its settings.
 * Both classes override toString to control what appears when they are logged.
 */
package co.qualerex.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import okhttp3.HttpUrl

/**
 * The JSON key owner maps to ownerId. Under Moshi codegen, the non-null properties without
 * defaults (id, name, settings, latitude and longitude) must be present in the JSON, or parsing
 * fails; address and ownerId may be absent or null.
 */
@JsonClass(generateAdapter = true)
data class SiteSummary(
  @Json(name = "id") val id: String,
  @Json(name = "name") val name: String,
  @Json(name = "address") val address: String?,
  @Json(name = "settings") val settings: Settings,
  @Json(name = "latitude") val latitude: Double,
  @Json(name = "longitude") val longitude: Double,
  @Json(name = "owner") val ownerId: String?
) {
  /** Shortcut to [Settings.geoRadiusMeters]. */
  val geoRadiusMeters: Float
    get() = settings.geoRadiusMeters

  /**
   * Yields null when the settings carry no square logo, and otherwise that file's fileUrl.
   */
  val squareLogo: HttpUrl?
    get() = settings.squareLogo?.fileUrl

  /** Address and coordinates are redacted. */
  override fun toString(): String =
      "SiteSummary(id=$id, name=$name, address=██, settings=$settings, lat=██, lng=██, ownerId=$ownerId)"

  /**
   * Under Moshi codegen, a property with a default takes that default when its key is missing, so
   * an absent flag reads as false, an absent set as empty and an absent file as null.
   * welcomeMessage, squareLogo and badgeType have no default but are nullable, so an absent key
   * gives null. That leaves geoRadiusMeters as the one key the JSON must supply.
   */
  @JsonClass(generateAdapter = true)
  data class Settings(
    @Json(name = "welcomeMessage") val welcomeMessage: String?,
    @Json(name = "geoRadiusMeters") val geoRadiusMeters: Float,
    @Json(name = "squareLogo") val squareLogo: UploadedFile?,

    @Json(name = "contactlessInstantQrDefaultVisitorTypeId") val contactlessInstantQrDefaultVisitorTypeId: String? = null,

    @Json(name = "emailOrMobileRequiredForSignIn") val emailOrMobileRequiredForSignIn: Boolean = false,
    @Json(name = "emailRequiredForSignIn") val emailRequiredForSignIn: Boolean = false,
    @Json(name = "mobileRequiredForSignIn") val mobileRequiredForSignIn: Boolean = false,
    @Json(name = "companyRequiredForSignIn") val companyRequiredForSignIn: Boolean = false,
    @Json(name = "hostRequiredForSignIn") val hostRequiredForSignIn: Boolean = false,
    @Json(name = "acceptRejectModeEnabled") val acceptRejectModeEnabled: Boolean = false,
    @Json(name = "hostByVisitorTypeAcceptRejectMode") val hostByVisitorTypeAcceptRejectMode: Set<String> = emptySet(),

    @Json(name = "invitationRequiredForSignIn") val invitationRequiredForSignIn: Set<String> = emptySet(),

    @Json(name = "sinePointWelcomeLineEnabled") val sinePointWelcomeLineEnabled: Boolean = false,

    @Json(name = "sinePointClockEnabled") val sinePointClockEnabled: Boolean = false,
    @Json(name = "sinePointSineOutEnabled") val sinePointSineOutEnabled: Boolean = false,
    @Json(name = "sinePointInstructions") val sinePointInstructions: String? = null,
    @Json(name = "sinePointSiteNameEnabled") val sinePointSiteNameEnabled: Boolean = false,

    @Json(name = "backgroundOne") val backgroundOne: UploadedFile? = null,
    @Json(name = "backgroundTwo") val backgroundTwo: UploadedFile? = null,
    @Json(name = "backgroundThree") val backgroundThree: UploadedFile? = null,
    @Json(name = "sinePointLogo") val sinePointLogo: UploadedFile? = null,

    @Json(name = "logo") val logo: UploadedFile? = null,

    @Json(name = "badgeType") val badgeType: BadgeType?
  ) {
    // Prints every property, but logo appears under the label siteLogo rather than its own name,
    // which matters when matching log output back to fields.
    override fun toString(): String =
        "Settings(welcomeMessage=$welcomeMessage, geoRadiusMeters=$geoRadiusMeters, squareLogo=$squareLogo, contactlessInstantQrDefaultVisitorTypeId=$contactlessInstantQrDefaultVisitorTypeId, emailOrMobileRequiredForSignIn=$emailOrMobileRequiredForSignIn, emailRequiredForSignIn=$emailRequiredForSignIn, mobileRequiredForSignIn=$mobileRequiredForSignIn, companyRequiredForSignIn=$companyRequiredForSignIn, hostRequiredForSignIn=$hostRequiredForSignIn, acceptRejectModeEnabled=$acceptRejectModeEnabled, hostByVisitorTypeAcceptRejectMode=$hostByVisitorTypeAcceptRejectMode, invitationRequiredForSignIn=$invitationRequiredForSignIn, sinePointWelcomeLineEnabled=$sinePointWelcomeLineEnabled, sinePointClockEnabled=$sinePointClockEnabled, sinePointSineOutEnabled=$sinePointSineOutEnabled, sinePointInstructions=$sinePointInstructions, sinePointSiteNameEnabled=$sinePointSiteNameEnabled, backgroundOne=$backgroundOne, backgroundTwo=$backgroundTwo, backgroundThree=$backgroundThree, sinePointLogo=$sinePointLogo, siteLogo=$logo, badgeType=$badgeType)"
  }
}
