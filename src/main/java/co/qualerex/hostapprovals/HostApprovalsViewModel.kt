/*
 * Turns host pass approvals into screen state. Loading collects the approvals flow from the use
 * case and maps its pending and historical entries into immutable lists. Approve and decline call
 * the service and report their outcome through the event field. Loading failures go into the error
 * field, and clearError resets both error and event. Every catch rethrows CancellationException
 * before handling other exceptions, so coroutine cancellation is never logged or shown as a
 * failure.
 */
package co.qualerex.hostapprovals

import app.mvi.MviViewModel
import co.qualerex.api.ApprovalsService
import co.qualerex.approvals.ApprovalsUseCase
import co.qualerex.hostapprovals.ApprovalsState.ApprovalsEvent
import co.qualerex.hostapprovals.pending.toPendingItem
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.Logger

class HostApprovalsViewModel(
    private val approvalsUseCase: ApprovalsUseCase,
    private val approvalsService: ApprovalsService
) : MviViewModel<ApprovalsState, Nothing>(ApprovalsState()) {

    private val logger = Logger(HostApprovalsViewModel::class.java.name)

    init {
        launchLatest { loadPasses() }
    }

    //region Actions

    fun refresh() {
        logger.debug("refresh")
        launchLatest { loadPasses() }
    }

    fun approve(passId: String) {
        logger.debug("approve: $passId")
        launch {
            // Clearing event first means a repeated PassApproved after an earlier one is still a
            // change from null, not a leftover value.
            setState { it.copy(event = null, isSubmitting = true) }
            try {
                approvalsService.approve(passId)
                setState {
                    it.copy(
                        event = ApprovalsEvent.PassApproved,
                        isSubmitting = false
                    )
                }
            } catch (e: CancellationException) {
                // CancellationException is itself an Exception, so without this rethrow the
                // general catch below would log a cancelled call and show it as an approval error.
                throw e
            } catch (e: Exception) {
                logger.error(e, "Error approving pass: $passId")
                setState {
                    it.copy(
                        event = ApprovalsEvent.ActionPendingPassError(e),
                        isSubmitting = false
                    )
                }
            }
        }
    }

    fun decline(passId: String) {
        logger.debug("decline: $passId")
        launch {
            // All actions share isSubmitting, so if approve and decline overlap, the first one to
            // finish sets it to false while the other is still running.
            setState { it.copy(event = null, isSubmitting = true) }
            try {
                approvalsService.decline(passId)
                setState {
                    it.copy(
                        event = ApprovalsEvent.PassDeclined,
                        isSubmitting = false
                    )
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                logger.error(e, "Error declining pass: $passId")
                setState {
                    it.copy(
                        event = ApprovalsEvent.ActionPendingPassError(e),
                        isSubmitting = false
                    )
                }
            }
        }
    }

    fun clearError() {
        logger.debug("clearErrorAndEvent")
        // This also drops an unconsumed PassApproved or PassDeclined event, not just the load
        // error.
        setState { it.copy(error = null, event = null) }
    }

    //endregion

    //region Data Loading

    private suspend fun loadPasses() {
        // Only isLoading and error are reset here. Data from the previous load stays visible until
        // the first new emission replaces it.
        setState { it.copy(isLoading = true, error = null) }

        try {
            // collectLatest keeps this call suspended for as long as the flow emits. isLoading
            // turns false at the first emission, and each later emission replaces both lists. An
            // exception from the flow ends collection and lands in the error branch below.
            approvalsUseCase.observe().collectLatest { approvals ->
                val pendingItems = approvals.pendingPassOrPermit
                    .map { it.toPendingItem() }
                    .toImmutableList()
                // Historical passes also go through toPendingItem, so both lists hold PassType.
                val historicalItems =
                    approvals.historicalPassOrPermit.map { it.toPendingItem() }
                        .toImmutableList()

                setState {
                    it.copy(
                        isLoading = false,
                        data = ApprovalsState.Data(
                            historicalPasses = historicalItems,
                            pendingPasses = pendingItems,
                        )
                    )
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logger.error(e, "Error loading approval passes")
            setState {
                it.copy(
                    isLoading = false,
                    error = ApprovalsState.Error(e),
                )
            }
        }
    }

    //endregion
}
