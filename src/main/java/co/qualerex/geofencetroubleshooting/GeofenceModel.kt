/*
 * Holds what the geofence troubleshooting screen renders and the snapshot the diagnostic report is
 * built from. AutoCheckSettings combines the site's geofence circle, the phone's setting and
 * permission flags, and the two auto check states. Each auto state is a sealed choice between
 * always, never and a case that carries a list of reasons. The states are Parcelable so they can
 * travel inside LogData, which is put into a Bundle as the navigation argument of the diagnostic
 * logs.
 */
package co.qualerex.geofencetroubleshooting

import android.os.Parcelable
import geo.Circle
import geo.LatLng2
import kotlinx.parcelize.Parcelize

/** The geofence checklist of one site, as the troubleshooting screen and the report show it. */
object GeofenceModel {
    /**
     * The troubleshooting view model builds a new instance each time it reads the phone's status.
     * The can-request flags say whether the screen may offer a permission prompt.
     */
    data class AutoCheckSettings(
        val geofence: Circle,
        val showUserLocation: Boolean,
        val autoCheckInState: AutoCheckInState,
        val autoCheckOutState: AutoCheckOutState,
        val isBatterySaverExempt: Boolean,
        val isWiFiEnabled: Boolean,
        val isLocationEnabled: Boolean,
        val isGoogleLocationAccuracyEnabled: Boolean,
        val isPreciseLocationGranted: Boolean,
        val canRequestPreciseLocation: Boolean,
        val isBackgroundLocationGranted: Boolean,
        val canRequestBackgroundLocation: Boolean,
    ) {
        sealed interface AutoCheckInState : Parcelable {
            @Parcelize object AutoCheckInAlways : AutoCheckInState

            @Parcelize object AutoCheckInNever : AutoCheckInState

            /** Auto check-in can't run at this site until these requirements are met. */
            @Parcelize data class AutoCheckInEnabled(val requirements: List<CheckInRequirement>) : AutoCheckInState {
                /**
                 * Each constant has one string in GeofenceReasonTexts through a when with no else
                 * branch, so a new constant needs a matching branch there or the code won't
                 * compile.
                 */
                enum class CheckInRequirement {
                    EmailVerificationRequirement,
                    MobileRequirement,
                    MobileVerificationRequirement,
                    PhotoRequirement,
                    QrRequirement,
                    FormRequirement,
                    HostRequirement,
                    CompanyRequirement,
                    AutoCheckInAllowedRequirement,
                    ApprovalRequirement,
                }
            }
        }

        sealed interface AutoCheckOutState : Parcelable {
            @Parcelize object AutoCheckOutAlways : AutoCheckOutState

            @Parcelize object AutoCheckOutNever : AutoCheckOutState

            /** Auto check-out can't run at this site, for these reasons. */
            @Parcelize data class AutoCheckOutRestricted(val reasons: List<AutoCheckOutReason>) : AutoCheckOutState {
                /**
                 * Each reason becomes one line of text in checkOutReasons.
                 */
                enum class AutoCheckOutReason { SiteCheckOutDisabled, AutoCheckOutDisabled }
            }
        }
    }
}

/** What the diagnostic report is written from: the site, the phone's settings and the user's site settings. */
@Parcelize
data class LogData(
    val siteId: String,
    val siteName: String,
    val circle: Circle,
    val userLatLng: LatLng2?,
    val backgroundLocationEnabled: Boolean,
    val locationEnabled: Boolean,
    val preciseLocationEnabled: Boolean,
    val googleLocationAccuracyEnabled: Boolean,
    val wiFiEnabled: Boolean,
    val autoCheckIn: GeofenceModel.AutoCheckSettings.AutoCheckInState,
    val autoCheckOut: GeofenceModel.AutoCheckSettings.AutoCheckOutState,
    val siteAutoCheckOutEnforced: Boolean,
    val previousVisitorTypeName: String?,
    val nearbySiteNotificationsEnabled: Boolean,
    val checkOutReminderEnabled: Boolean,
) : Parcelable
