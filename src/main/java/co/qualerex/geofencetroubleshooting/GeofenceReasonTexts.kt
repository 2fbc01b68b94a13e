/*
 * Turns an auto check state's blocking requirements or reasons into text. Each entry is resolved
 * to one string, and the strings are joined by newlines in list order; an empty list gives an
 * empty string.
 */
package co.qualerex.geofencetroubleshooting

import android.content.Context
import co.qualerex.R
import co.qualerex.geofencetroubleshooting.GeofenceModel.AutoCheckSettings.AutoCheckInState.AutoCheckInEnabled
import co.qualerex.geofencetroubleshooting.GeofenceModel.AutoCheckSettings.AutoCheckInState.AutoCheckInEnabled.CheckInRequirement
import co.qualerex.geofencetroubleshooting.GeofenceModel.AutoCheckSettings.AutoCheckOutState.AutoCheckOutRestricted
import co.qualerex.geofencetroubleshooting.GeofenceModel.AutoCheckSettings.AutoCheckOutState.AutoCheckOutRestricted.AutoCheckOutReason

/** Why auto check-in can't run, one requirement a line. */
fun checkInReasons(state: AutoCheckInEnabled, context: Context): String =
    state.requirements.joinToString("\n") { context.getString(it.textRes()) }

/** Why auto check-out can't run, one reason a line. */
fun checkOutReasons(state: AutoCheckOutRestricted, context: Context): String =
    state.reasons.joinToString("\n") { context.getString(it.textRes()) }

/**
 * Covers every CheckInRequirement with no else branch, so a new requirement must get a string
 * here.
 */
private fun CheckInRequirement.textRes(): Int = when (this) {
    CheckInRequirement.EmailVerificationRequirement -> R.string.geofence_reason_email_verification
    CheckInRequirement.MobileRequirement -> R.string.geofence_reason_mobile
    CheckInRequirement.MobileVerificationRequirement -> R.string.geofence_reason_mobile_verification
    CheckInRequirement.PhotoRequirement -> R.string.geofence_reason_photo
    CheckInRequirement.QrRequirement -> R.string.geofence_reason_qr
    CheckInRequirement.FormRequirement -> R.string.geofence_reason_form
    CheckInRequirement.HostRequirement -> R.string.geofence_reason_host
    CheckInRequirement.CompanyRequirement -> R.string.geofence_reason_company
    CheckInRequirement.AutoCheckInAllowedRequirement -> R.string.geofence_reason_auto_check_in_not_allowed
    CheckInRequirement.ApprovalRequirement -> R.string.geofence_reason_approval
}

/**
 * Covers every check-out reason, in the same way.
 */
private fun AutoCheckOutReason.textRes(): Int = when (this) {
    AutoCheckOutReason.SiteCheckOutDisabled -> R.string.geofence_reason_site_check_out_disabled
    AutoCheckOutReason.AutoCheckOutDisabled -> R.string.geofence_reason_auto_check_out_disabled
}
