/*
 * Drives a form for sending diagnostic logs: it holds the chosen issue type and date and tracks
 * whether sending is allowed, running, finished or failed. The setters and submit run their
 * updates in launched coroutines. Each update then recomputes isSubmitEnabled. submit builds a
 * report from the application, the chosen values and the injected LogData, passes it to
 * LogsSubmitterService and records either the report or the error. The assisted factory supplies
 * one LogData per view model.
 */
package co.qualerex.geofencetroubleshooting.diagnosticlogs

import android.app.Application
import app.logging.Logger
import app.logs.LogsSubmitterService
import app.mvi.MviViewModel
import co.qualerex.geofencetroubleshooting.LogData
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import java.time.Instant
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

class DiagnosticLogsViewModel
@AssistedInject
constructor(
    private val application: Application,
    private val logsSubmitterService: LogsSubmitterService,
    @Assisted private val data: LogData,
) : MviViewModel<DiagnosticLogsState, Nothing>(DiagnosticLogsState(data.siteName)) {
    private val logger = Logger(DiagnosticLogsViewModel::class.java.name)

    @AssistedFactory
    interface Factory {
        fun create(logData: LogData): DiagnosticLogsViewModel
    }

    // The enabled flag is derived, so it must be recomputed after every change to isSubmitting,
    // issueDate or issueType; for example, a chosen type with no date gives false.
    private fun updateSubmitEnabled() {
        setState { copy(isSubmitEnabled = !currentState.isSubmitting && currentState.issueDate != null && currentState.issueType != null) }
    }

    fun setIssueType(issueType: DiagnosticLogsState.IssueType) {
        logger.debug("setIssueType: $issueType")
        launch {
            setState { copy(issueType = issueType) }
            updateSubmitEnabled()
        }
    }

    fun submit() {
        logger.debug("submit")
        launch {
            // Setting isSubmitting first turns the enabled flag off while the report is sent, even
            // when both fields are set.
            setState { copy(isSubmitting = true) }
            updateSubmitEnabled()

            try {
                val state = currentState
                val issueType = state.issueType
                val issueDate = state.issueDate
                // If submit is called before both fields are set, isSubmitting is reset and
                // nothing is sent.
                if (issueType === null || issueDate === null) {
                    setState { copy(isSubmitting = false) }
                    updateSubmitEnabled()
                    return@launch
                }

                val report = formatReport(application, issueType, issueDate, data)

                logsSubmitterService.submitLogs("Feedback for ${data.siteName}", report)
                setState {
                    copy(
                        isSubmitting = false,
                        error = null,
                        isSubmitted = true,
                        report = report,
                    )
                }
                updateSubmitEnabled()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                logger.error(e, "Error submitting logs")
                setState { copy(isSubmitting = false, error = DiagnosticLogsState.SubmitError(e)) }
                updateSubmitEnabled()
            }
        }
    }

    fun clearError() {
        logger.debug("clearError")
        setState { copy(error = null) }
    }

    fun setIssueDate(issueDate: Instant) {
        logger.debug("setIssueDate: $issueDate")
        launch {
            setState { copy(issueDate = issueDate) }
            updateSubmitEnabled()
        }
    }
}
