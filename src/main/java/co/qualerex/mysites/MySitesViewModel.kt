/*
 * Keeps a site-list state fed from the use case's site stream. Each emission is mapped site by
 * site into an immutable list, with loading and error cleared. Loading starts at construction and
 * again on each refresh. A stream failure other than cancellation is logged, turns loading off and
 * stores the exception as the error.
 */
package co.qualerex.mysites

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.collections.immutable.toImmutableList
import logging.Logger
import sites.SitesUseCase
import viewmodel.BaseViewModel

internal class MySitesViewModel(
    private val useCase: SitesUseCase
) : BaseViewModel<MySitesState>(
    MySitesState()
) {

    private val logger = Logger<MySitesViewModel>()

    private var loadJob: Job? = null

    init {
        loadJob = launch {
            load()
        }
    }

    fun refresh() {
        logger.debug("refresh")
        // Cancel the running collection before starting a new one, or two streams could keep
        // writing the same state.
        loadJob?.cancel()
        loadJob = launch {
            load()
        }
    }

    private suspend fun load() {
        setState(SetLoadingState)

        try {
            useCase.observeSites()
                .collect { sites ->
                    setState {
                        copy(
                            sites = sites
                                .map(SiteMapper::map)
                                .toImmutableList(),
                            loading = false,
                            error = null
                        )
                    }
                }
        } catch (error: CancellationException) {
            // Rethrown so that a refresh's cancel ends the coroutine instead of being shown as a
            // load error.
            throw error
        } catch (error: Exception) {
            logger.error(error, "Error loading sites")
            setState {
                copy(
                    loading = false,
                    error = MySitesState.Error(error)
                )
            }
        }
    }
}
