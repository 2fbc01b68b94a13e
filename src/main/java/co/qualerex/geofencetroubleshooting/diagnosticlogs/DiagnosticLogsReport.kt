/*
 * Turns a LogData snapshot into a plain-text geofence support report. formatReport only forwards
 * to buildReport, which first derives display values (auto check-in and check-out labels, indented
 * reason lists, user-to-site distance and the inside-circle flag) and then writes them in fixed
 * sections: phone settings, site requirements, user site settings, availability with reasons, and
 * location. A missing user location is carried as null through the distance and containment values
 * and printed as a placeholder.
 */
package co.qualerex.geofencetroubleshooting.diagnosticlogs

import android.content.Context
import co.qualerex.geofencetroubleshooting.LogData
import co.qualerex.geofencetroubleshooting.GeofenceModel.AutoCheckSettings.AutoCheckInState
import co.qualerex.geofencetroubleshooting.GeofenceModel.AutoCheckSettings.AutoCheckOutState
import co.qualerex.geofencetroubleshooting.GeofenceModel.AutoCheckSettings.AutoCheckOutState.AutoCheckOutRestricted
import co.qualerex.geofencetroubleshooting.checkInReasons
import co.qualerex.geofencetroubleshooting.checkOutReasons
import geo.distance
import numeric.roundToMeters
import strings.resolveString
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

internal fun formatReport(context: Context, issue: DiagnosticLogsState.IssueType, createdAt: Instant, data: LogData): String =
    buildReport(context, issue, createdAt, data)

private fun buildReport(context: Context, issue: DiagnosticLogsState.IssueType, createdAt: Instant, data: LogData): String {
    val zoneId = ZoneId.systemDefault()
    // An Instant carries no zone, so withZone is required before its day, month and year fields
    // can be formatted; the system default zone is also printed beside the date so the reader
    // knows which zone produced it.
    val formatter = DateTimeFormatter.ofPattern("d MMMM yyyy")
        .withLocale(Locale.UK)
        .withZone(zoneId)

    val autoCheckInEnabled = data.autoCheckIn
    // Null unless auto check-in is the enabled variant, so both requirement lines below print
    // false in the other cases.
    val autoCheckInRequirements = (autoCheckInEnabled as? AutoCheckInState.AutoCheckInEnabled)?.requirements

    // The when is an expression, so it must cover every state; the enabled variant prints
    // Unavailable rather than true or false.
    val isAutoCheckInAlways: String = when(data.autoCheckIn) {
        AutoCheckInState.AutoCheckInAlways -> "true"
        AutoCheckInState.AutoCheckInNever -> "false"
        is AutoCheckInState.AutoCheckInEnabled -> "Unavailable"
    }

    val isAutoCheckOutAlways = when(data.autoCheckOut) {
        AutoCheckOutState.AutoCheckOutAlways -> "true"
        AutoCheckOutState.AutoCheckOutNever -> "false"
        is AutoCheckOutState.AutoCheckOutRestricted -> "Unavailable"
    }

    val autoCheckInReasons = if (autoCheckInEnabled is AutoCheckInState.AutoCheckInEnabled) {
        // With several requirements the reason text spans several lines, so each newline gets a
        // tab to keep every reason indented: the text "A\nB" becomes "\n\tA\n\tB".
        if (autoCheckInEnabled.requirements.size == 1) {
            "\n\t${checkInReasons(autoCheckInEnabled, context)}"
        } else {
            "\n\t${checkInReasons(autoCheckInEnabled, context)
                .split("\n").joinToString("\n\t")}"
        }
    } else {
        // Null suppresses the Reasons line in the report.
        null
    }

    val autoCheckOutReasons = if (data.autoCheckOut is AutoCheckOutRestricted) {
        // Same indentation rule as for check-in, keyed on the number of restriction reasons.
        if (data.autoCheckOut.reasons.size == 1) {
            "\n\t${checkOutReasons(data.autoCheckOut, context)}"
        } else {
            "\n\t${checkOutReasons(data.autoCheckOut, context)
                .split("\n").joinToString("\n\t")}"
        }
    } else {
        null
    }

    val userLocation = data.userLatLng
    // Null when no user location was captured, which makes the containment flag null too.
    val userMetresToSite = userLocation?.distance(data.circle.center)
    // Strictly less than: with a radius of 100, a distance of exactly 100 counts as outside.
    val isUserInsideCircle = userMetresToSite?.let {  it < data.circle.radius}

    return buildString {
        appendLine("\nGeofence Support Requested for: '${data.siteName}' - Site ID: ${data.siteId}")
        appendLine("Issue: ${resolveString(context, issue.issueTypeLabelRes())}")
        appendLine("Issue Date: ${formatter.format(createdAt)} ($zoneId)")
        appendLine("Phone Settings (Android):")
        appendLine("\tBackground location enabled: ${data.backgroundLocationEnabled}")
        appendLine("\tLocation enabled: ${data.locationEnabled}")
        appendLine("\tPrecise location enabled: ${data.preciseLocationEnabled}")
        appendLine("\tGoogle location accuracy enabled : ${data.googleLocationAccuracyEnabled}")
        appendLine("\tWiFi enabled: ${data.wiFiEnabled}")
        appendLine("Site requirements:")
        appendLine("\tAuto check-in enabled: ${data.autoCheckIn !is AutoCheckInState.AutoCheckInEnabled}")
        appendLine("\tAuto check-out enforced: ${data.siteAutoCheckOutEnforced}")
        appendLine("\tCheck-in form required: ${autoCheckInRequirements?.contains(AutoCheckInState.AutoCheckInEnabled.CheckInRequirement.FormRequirement) == true}")
        appendLine("\tCheck-in QR required: ${autoCheckInRequirements?.contains(AutoCheckInState.AutoCheckInEnabled.CheckInRequirement.QrRequirement) == true}")
        appendLine("\tGeofence radius is: ${data.circle.radius} meters")
        appendLine("User site settings:")
        appendLine("\tAuto check-in enabled: $isAutoCheckInAlways")
        appendLine("\tAuto check-out enabled: $isAutoCheckOutAlways")
        appendLine("\tPrevious visitor type: ${data.previousVisitorTypeName}")
        appendLine("\tNearby site notifications enabled: ${data.nearbySiteNotificationsEnabled}")
        appendLine("\tCheck-out reminder enabled: ${data.checkOutReminderEnabled}")
        appendLine("Auto check-in available: ${data.autoCheckIn !is AutoCheckInState.AutoCheckInEnabled}")
        if (autoCheckInReasons != null) {
            appendLine("\tReasons: $autoCheckInReasons")
        }
        appendLine("Auto check-out available: ${data.autoCheckOut !is AutoCheckOutRestricted}")
        if (autoCheckOutReasons != null) {
            appendLine("\tReasons: $autoCheckOutReasons")
        }
        appendLine("Site coordinates: ${data.circle.center}")
        appendLine("Current user location: $userLocation")
        appendLine("Is the user inside geofence circle: ${
            isUserInsideCircle ?: "unknown user location"
        }")
        // This last line uses append, so the report ends without a trailing newline; a null
        // distance prints the same placeholder as the containment line.
        append("Distance between user device and site coordinates (meters): ${
            userMetresToSite?.roundToMeters() ?: "unknown user location"
        }")

    }
}
