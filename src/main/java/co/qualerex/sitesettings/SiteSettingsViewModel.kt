/*
 * Feeds connected sites from the repository into SiteSettingsState, once at construction and again
 * on each refresh call. Each load clears the error and sets loading, then maps every distinct list
 * the repository emits; a failure ends loading and stores the exception.
 */
package co.qualerex.sitesettings

import java.util.concurrent.CancellationException
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.flow.distinctUntilChanged
import logging.Logger
import app.mvi.MviViewModel
import co.qualerex.sites.SiteRepository

class SiteSettingsViewModel(private val siteRepo: SiteRepository) : MviViewModel<SiteSettingsState, Nothing>(SiteSettingsState()) {
    private val logger = Logger(SiteSettingsViewModel::class.java.name)

    init {
        launchLatest {
            loadConnectedSites()
        }
    }

    fun refresh() {
        logger.info("refresh")
        launchLatest {
            loadConnectedSites()
        }
    }

    /**
     * Marks the state as loading and collects the connected sites from the
     * repository, updating the state on each distinct emission.
     */
    private suspend fun loadConnectedSites() {
        // The error is reset first so a retry after a failure does not keep showing the old error
        // while loading.
        setState { it.copy(isLoading = true, error = null) }

        launchLatest {
            try {
                siteRepo.connectedSites()
                    .distinctUntilChanged()
                    .collect { connectedSites ->
                        setState {
                            it.copy(
                                sites = connectedSites.map { site -> site.toSiteItem() }.toPersistentList(),
                                isLoading = false,
                            )
                        }
                    }
            } catch (e: CancellationException) {
                // Rethrown so coroutine cancellation propagates instead of being reported as a
                // load error below.
                throw e
            } catch (e: Exception) {
                logger.error(e, "Error loading connected sites")
                // Sites are left untouched, so a list from an earlier emission stays alongside the
                // error.
                setState { it.copy(isLoading = false, error = SiteSettingsState.Error(e)) }
            }
        }
    }
}
