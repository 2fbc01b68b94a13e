/*
 * Drives an approvals screen by observing the use case's approval stream and exposing approve,
 * decline, refresh and clear actions. Each result's pending and completed entries are mapped into
 * two immutable lists in ApprovalsState. Every change goes through setState with copy, so a step
 * alters only the fields it names. Loading uses isLoading and error. Approve and decline use
 * isSubmitting and an event, which stays set until clearErrorAndEvent resets it.
 */
package co.qualerex.hostapprovals

import co.qualerex.approvals.ApprovalsService
import co.qualerex.approvals.ApprovalsUseCase
import co.qualerex.hostapprovals.pending.toPendingItem
import java.util.concurrent.CancellationException
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.Logger
import viewmodel.BaseViewModel

class ApprovalsViewModel(
    approvalsUseCase: ApprovalsUseCase,
    private val approvalsService: ApprovalsService
) : BaseViewModel<ApprovalsState>(initialState = ApprovalsState()) {
    private val useCase = approvalsUseCase
    private val logger = Logger(ApprovalsViewModel::class.java.name)

    init {
        launchTask {
            load()
        }
    }

    private suspend fun load() {
        // Clearing a previous error here means a refresh after a failure shows loading instead of
        // the old error, while data from the last successful load stays in place.
        setState { copy(error = null, isLoading = true) }
        try {
            // Each emission replaces both lists wholesale. If the flow throws, collection ends and
            // no further updates arrive until refresh starts a new load.
            useCase.observeApprovals().collectLatest { approvalResult ->
                setState {
                    copy(
                        data = ApprovalsState.Data(
                            pendingPasses = approvalResult.pending().map { it.toPendingItem() }.toImmutableList(),
                            historicalPasses = approvalResult.completed().map { it.toPendingItem() }.toImmutableList()
                        ),
                        isLoading = false
                    )
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation is not reported as a load failure in the
            // error state.
            throw e
        } catch (e: Exception) {
            logger.error(e, "Error loading approval passes")
            setState { copy(error = ApprovalsState.Error(exception = e), isLoading = false) }
        }
    }

    fun approve(passId: String) {
        logger.debug("approve: $passId")
        launch {
            // Resetting event to null first makes two identical outcomes in a row, such as two
            // approvals, still produce distinct state changes.
            setState { copy(event = null, isSubmitting = true) }
            try {
                approvalsService.approve(passId = passId)
                setState {
                    copy(event = ApprovalsState.ApprovalsEvent.PassApproved, isSubmitting = false)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                logger.error(e, "Error approving pass: $passId")
                // The event carries only the exception; passId and which action failed appear only
                // in the log.
                setState { copy(event = ApprovalsState.ApprovalsEvent.ActionPendingPassError(exception = e), isSubmitting = false) }
            }
        }
    }

    fun clearErrorAndEvent() {
        logger.debug("clearErrorAndEvent")
        setState {
            // Data is kept, so the lists stay visible after the message is dismissed.
            copy(event = null, error = null)
        }
    }

    fun decline(passId: String) {
        logger.debug("decline: $passId")
        launch {
            setState { copy(event = null, isSubmitting = true) }
            try {
                // Mirrors approve, differing only in the service call and the success event.
                approvalsService.decline(passId = passId)
                setState {
                    copy(event = ApprovalsState.ApprovalsEvent.PassDeclined, isSubmitting = false)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                logger.error(e, "Error declining pass: $passId")
                setState { copy(event = ApprovalsState.ApprovalsEvent.ActionPendingPassError(exception = e), isSubmitting = false) }
            }
        }
    }

    fun refresh() {
        logger.debug("refresh")
        // Reruns the full load, so error is cleared and isLoading is set again before observation
        // restarts.
        launchTask {
            load()
        }
    }

}
