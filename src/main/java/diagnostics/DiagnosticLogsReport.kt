package diagnostics

/** A sent diagnostic report: the site, the kind of issue and the report text. */
data class DiagnosticLogsReport(
    val siteName: String,
    val issueType: String,
    val description: String,
)
