package co.qualerex.geofencetroubleshooting.diagnosticlogs

import res.R
import java.time.Instant

/** The diagnostic logs form of one site: the issue's date and type, and the sending of the report. */
data class DiagnosticLogsState(
    val siteName: String,
    val issueDate: Instant? = null,
    val issueType: IssueType? = null,
    val isSubmitEnabled: Boolean = false,
    val isSubmitting: Boolean = false,
    val isSubmitted: Boolean = false,
    val error: Error? = null,
    val report: String? = null,
) {
    enum class IssueType {
        CheckIn,
        CheckOut,
        EarlyAutoCheckIn,
        EarlyAutoCheckOut,
        LateAutoCheckIn,
        LateAutoCheckOut,
        NotAutoCheckedIn,
        NotAutoCheckedOut,
        Other,
        QrScanIn,
    }

    sealed interface Error {
        val message: Int
    }

    data class SubmitError(val exception: Exception) : Error {
        override val message: Int get() = R.string.unknown_error
    }
}
