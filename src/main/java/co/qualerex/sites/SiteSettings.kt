package co.qualerex.sites

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import okhttp3.i_2

/**
 * Parcelize generates the Parcelable code, so every property type, including i_2, BadgeType and
 * the sets, must be one Parcelize can write.
 */
@Parcelize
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
    val sinePointLogo: i_2?,
    val siteLogo: i_2?,
    val backgroundOne: i_2?,
    val backgroundTwo: i_2?,
    val backgroundThree: i_2?,
    val badgeType: BadgeType?,
) : Parcelable
