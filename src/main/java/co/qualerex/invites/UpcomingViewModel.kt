/*
 * Keeps the upcoming-invites screen state in step with two streams, the invites and the pass,
 * merged into one snapshot that is mapped into UI models on each emission. Loading starts at
 * construction and again on refresh, and each new load cancels the earlier collector. Failures
 * other than cancellation end loading and store the error.
 */
package co.qualerex.invites

import core.BaseViewModel
import co.qualerex.domain.PassService
import app.pass.PassState
import co.qualerex.domain.observePass
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import logging.Logger

class UpcomingViewModel (
    useCase: UpcomingInvitesUseCase,
    passService: PassService,
) : BaseViewModel<UpcomingUiState>(UpcomingUiState()) {
    private val logger = Logger(UpcomingViewModel::class.java.name)
    private var loadJob: Job? = null
    /**
     * combine waits until both flows have emitted once, then emits again whenever either one
     * changes.
     */
    private val uiState: Flow<Data> =
        combine (
            useCase.observeInvites(),
            passService.observePass(),
            ::Data
        )

    init {
        launchTask { load() }
    }

    private suspend fun load() {
        val job = currentCoroutineContext()[Job]
        // A refresh stops the previous collector here, so two loads never write state at once.
        loadJob?.takeIf { it != job }?.cancel()
        loadJob = job
        setState { copy(loading = true, error = null) }
        try {
            uiState.collectLatest { data ->
                setState {
                    copy(
                        invites = data.invites.map { it.toUiModel() }.toImmutableList(),
                        pass = data.pass?.let { it.toPassUiModel() },
                        loading = false,
                        error = null
                    )
                }
            }
        } catch (e: kotlin.coroutines.cancellation.CancellationException) {
            // Cancellation is rethrown so a load that has been replaced stops quietly instead of
            // being shown as an error.
            throw e
        } catch (e: Exception) {
            logger.error(e, "Error loading invites")
            setState { copy(loading = false, error = UpcomingUiState.Error(exception = e)) }
        }
    }

    fun refresh() {
        logger.info("refresh")
        launchTask { load() }
    }

    private data class Data(
        val invites: List<UpcomingInvite>,
        val pass: PassState.Pass?
    )
}
