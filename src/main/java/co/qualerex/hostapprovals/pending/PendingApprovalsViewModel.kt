/*
 * Exposes pending approval passes as MobileValidator state. Construction and refresh start a load
 * that collects the use case's stream and maps each emitted list into items. Approve and decline
 * call the service and record the outcome in actionResult. Only the newest load stays active,
 * tracked through loadJob. Errors stay in loadError or a Failed result until clearEventAndError
 * resets both.
 */
package co.qualerex.hostapprovals.pending

import viewmodel.BaseViewModel
import co.qualerex.approvals.ApprovalsService
import co.qualerex.approvals.ApprovalsUseCase
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import m3.Logger

public class PendingApprovalsViewModel(
  private val approvalsUseCase: ApprovalsUseCase,
  private val approvalsService: ApprovalsService,
) : BaseViewModel<MobileValidator>(initialState = MobileValidator()) {

  private val logger: Logger = Logger(PendingApprovalsViewModel::class.java.name)

  /**
   * Job of the most recent load, which the next load compares against to decide whether to cancel
   * it.
   */
  private var loadJob: Job? = null

  init {
    launch { load() }
  }

  private suspend fun load() {
    // Only one collection runs at a time; an earlier one is stopped before this one starts.
    val job = currentCoroutineContext()[Job]
    val previous = loadJob
    loadJob = job
    // The identity check skips cancelling when the same coroutine is already registered, and
    // cancelAndJoin waits until the older collector has finished before this one resets the state.
    if (previous != null && previous !== job) previous.cancelAndJoin()
    setState { copy(isLoading = true, loadError = null) }

    try {
      // With collectLatest, work on an older list is cancelled when a newer list arrives, and each
      // list received clears isLoading.
      approvalsUseCase.pendingApprovals().collectLatest { list ->
        setState {
          copy(
            isLoading = false,
            items = MobileValidator.Items(
              list.map { it.toModel() }.toImmutableList(),
            ),
          )
        }
      }
    } catch (e: CancellationException) {
      // Rethrown so that a load cancelled by a newer one is not logged or shown as a load error.
      throw e
    } catch (e: Exception) {
      logger.error(e, "Error loading pending approval passes")
      setState { copy(isLoading = false, loadError = MobileValidator.LoadError(e)) }
    }
  }

  public fun approve(passId: String): Unit {
    logger.debug("approve: $passId")
    // Runs on the view model's own scope rather than the base class launcher
    (this as CoroutineScope).launch {
      // isUpdating stays true until the service call returns or throws, and then the outcome is
      // written to actionResult.
      setState { copy(isUpdating = true) }
      try {
        approvalsService.approve(passId)
        setState { copy(isUpdating = false, actionResult = MobileValidator.ActionState.Approved) }
      } catch (e: CancellationException) {
        throw e
      } catch (e: Exception) {
        logger.error(e, "Error approving pass: $passId")
        setState { copy(isUpdating = false, actionResult = MobileValidator.ActionState.Failed(e)) }
      }
    }
  }

  public fun clearEventAndError(): Unit {
    logger.debug("clearEventAndError")
    // Both fields are cleared together, so one call dismisses a load failure and any approve or
    // decline result.
    setState { copy(actionResult = null, loadError = null) }
  }

  public fun decline(passId: String): Unit {
    logger.debug("decline: $passId")
    // Runs on the view model's own scope rather than the base class launcher
    (this as CoroutineScope).launch {
      setState { copy(isUpdating = true) }
      try {
        approvalsService.decline(passId)
        setState { copy(isUpdating = false, actionResult = MobileValidator.ActionState.Declined) }
      } catch (e: CancellationException) {
        throw e
      } catch (e: Exception) {
        logger.error(e, "Error declining pass: $passId")
        setState { copy(isUpdating = false, actionResult = MobileValidator.ActionState.Failed(e)) }
      }
    }
  }

  public fun refresh(): Unit {
    logger.debug("refresh")
    // The new load cancels and waits for the previous collection before it starts collecting
    // again.
    launch { load() }
  }

}
