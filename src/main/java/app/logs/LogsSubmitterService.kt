package app.logs

/** Sends the app's diagnostic logs to support, with an optional subject and report text. */
interface LogsSubmitterService {
    suspend fun submitLogs(subject: String? = null, report: String? = null)
}
