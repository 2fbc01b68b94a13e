/*
 * Carries one site's settings as a single Parcelable value that can travel in a Bundle or Intent.
 * These cover which visitor details are required, check-in approval and invitation rules keyed by
 * visitor type ID, sine point display switches, image URLs for logos and backgrounds, and a badge
 * type.
 */
package co.qualerex.sites

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler
import okhttp3.HttpUrl
import parceling.OptionalUrlParcelHelper

/**
 * Parcelize generates the Parcelable code, so every property type, including HttpUrl, BadgeType and
 * the sets, must be one Parcelize can write.
 */
@Parcelize
@TypeParceler<HttpUrl?, OptionalUrlParcelHelper>()
/**
 * The TypeParceler routes each of the five HttpUrl? properties through OptionalUrlParcelHelper for
 * both writing and reading. Because the two ID collections are sets, each visitor type ID appears
 * at most once.
 */
data class SiteSettings(
    val welcomeMessage: String?,
    val contactlessVisitorTypeID: String?,
    val isEmailOrMobileRequired: Boolean,
    val isEmailRequired: Boolean,
    val isMobileRequired: Boolean,
    val isCompanyRequired: Boolean,
    val isHostRequired: Boolean,
    val isCheckInApprovalRequired: Boolean,
    val visitorTypeIDsRequiringCheckInApproval: Set<String>,
    val visitorTypeIDsRequiringInvitation: Set<String>,
    val sinePointWelcomeLineEnabled: Boolean,
    val sinePointClockEnabled: Boolean,
    val sinePointInstructions: String?,
    val sinePointSiteNameEnabled: Boolean,
    val sinePointSineOutEnabled: Boolean,
    val sinePointLogo: HttpUrl?,
    val siteLogo: HttpUrl?,
    val backgroundOne: HttpUrl?,
    val backgroundTwo: HttpUrl?,
    val backgroundThree: HttpUrl?,
    val badgeType: BadgeType?,
) : Parcelable
