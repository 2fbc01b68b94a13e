/*
 * Loads the user's check-ins, maps each into a history item and publishes them as an immutable
 * list in the screen state. Both creation and refresh start the same load, which tracks loading
 * and error flags around the collection.
 */
package co.qualerex.mycheckinhistory

import co.qualerex.domain.PassService
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.map
import logging.Logger
import co.qualerex.BaseViewModel2
import java.util.concurrent.CancellationException

class MyCheckInHistoryViewModel(
    private val passService: PassService
) : BaseViewModel2<CheckInHistoryState, Nothing>(CheckInHistoryState()) {

    private val logger = Logger(MyCheckInHistoryViewModel::class.java.name)

    init {
        launchJob {
            load()
        }
    }

    private suspend fun load() {
        // A previous error is cleared before loading starts.
        setState { copy(isLoading = true, error = null) }
        try {
            passService.checkIns()
                .map { it.map { item ->
                    toHistoryItem(item)
                    }.toImmutableList()
                }
                .collect {
                    // Each emission replaces the whole list and ends loading, for as long as the
                    // flow keeps emitting.
                    setState { copy(items = it, isLoading = false) }
                }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the job is not shown as a load error.
            throw e
        } catch (e: Exception) {
            logger.error(e, "Error loading checkin history")
            // Items from earlier emissions are kept; only loading and error change.
            setState { copy(isLoading = false, error = CheckInHistoryState.LoadError(e)) }
        }
    }

    fun refresh() {
        logger.log("refresh")
        launchJob {
            load()
        }
    }
}
