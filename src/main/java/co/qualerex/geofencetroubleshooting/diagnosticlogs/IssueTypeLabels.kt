/*
 * Maps each issue type to the resource id of its display label. The when is used as the return
 * value and has no else branch, so it must cover every IssueType. A new type therefore fails to
 * compile until it gets a label here.
 */
package co.qualerex.geofencetroubleshooting.diagnosticlogs

import app.res.R

/**
 * Returns an Android string resource id, not text. The caller must resolve the id through
 * resources to show the label.
 */
fun DiagnosticLogsState.IssueType.issueTypeLabelRes(): Int {
    return when (this) {
        DiagnosticLogsState.IssueType.CheckIn -> R.string.diagnostic_logs_issue_type_check_in
        DiagnosticLogsState.IssueType.CheckOut -> R.string.diagnostic_logs_issue_type_check_out
        DiagnosticLogsState.IssueType.EarlyAutoCheckIn -> R.string.diagnostic_logs_issue_type_early_auto_check_in
        DiagnosticLogsState.IssueType.EarlyAutoCheckOut -> R.string.diagnostic_logs_issue_type_early_auto_check_out
        DiagnosticLogsState.IssueType.LateAutoCheckIn -> R.string.diagnostic_logs_issue_type_late_auto_check_in
        DiagnosticLogsState.IssueType.LateAutoCheckOut -> R.string.diagnostic_logs_issue_type_late_auto_check_out
        DiagnosticLogsState.IssueType.NotAutoCheckedIn -> R.string.diagnostic_logs_issue_type_not_auto_checked_in
        DiagnosticLogsState.IssueType.NotAutoCheckedOut -> R.string.diagnostic_logs_issue_type_not_auto_checked_out
        DiagnosticLogsState.IssueType.Other -> R.string.diagnostic_logs_issue_type_other
        DiagnosticLogsState.IssueType.QrScanIn -> R.string.diagnostic_logs_issue_type_qr_scan
    }
}
