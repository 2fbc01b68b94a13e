/*
 * Drives a roll-call screen by loading check-ins and items, passing them to the service, then
 * keeping UI state in step with the signed-in user's email, the search query and the service's
 * roll-call state. A load runs on start and on each refresh signal, whether it comes from the
 * shared refresh service or from refresh(). Most action methods only forward to RollCallService in
 * a coroutine and let the state flow carry the results back. finishRollCall instead tracks its own
 * outcome in isFinished, error and finishState.
 */
package co.qualerex.rollcall

import base.BaseViewModel
import co.qualerex.identity.AuthService
import co.qualerex.rollcall.RollCallUiState.FinishState
import co.qualerex.rollcall.RollCallUiState.LoadError
import co.qualerex.rollcall.RollCallUiState.RollCallContent
import co.qualerex.rollcall.service.RollCallService
import co.qualerex.rollcall.service.RollCallState
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import logging.Logger
import refresh.RefreshService
import search.matchesQuery
import java.util.concurrent.CancellationException

class RollCallViewModel(
    authService: AuthService,
    private val rollCallService: RollCallService,
    private val refreshService: RefreshService
) : BaseViewModel<RollCallUiState>(RollCallUiState()) {
    private val logger = Logger(RollCallViewModel::class.java.name)

    /**
     * The single extra buffer slot lets emit hold one pending signal without waiting for the
     * collector in init.
     */
    private val refreshRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /**
     * Emits nothing until a user with a non-null email appears, because mapNotNull drops null
     * users and combine waits for a first value from every source. After that, a change in any of
     * the three sources re-emits.
     */
    private val dataFlow = combine(
        authService.currentUser().mapNotNull { it?.email },
        stateFlow.map { it.query },
        rollCallService.rollCallState()
    ) { email, query, rollCallState ->
        Data(email, query, rollCallState)
    }

    init {
        launch {
            // Load once on start, then again on every refresh signal.
            merge(refreshService.refreshes(), refreshRequests)
                .onStart { emit(Unit) }
                .collectLatest {
                    // load does not return while dataFlow is still being collected, so
                    // collectLatest cancels it when the next signal arrives and only one load is
                    // ever active.
                    load()
                }
        }
    }

    fun clearEvent() {
        logger.debug("clearEvent")
        setState {
            copy(finishState = null)
        }
    }

    fun clearSitesFilter() {
        logger.debug("clearSitesFilter")
        launch {
            rollCallService.clearSitesFilter()
        }
    }

    fun finishRollCall() {
        logger.debug("finishRollCall")
        // isFinished is set before the service call so the screen reacts at once, and a failure
        // below sets it back to false along with the error.
        setState {
            copy(isFinished = true, error = null, finishState = null)
        }
        launch {
            try {
                rollCallService.completeRollCall()
                setState {
                    copy(finishState = FinishState.Success)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                logger.error(e, "Error finishing roll call.")
                setState {
                    copy(isFinished = false, error = LoadError(e))
                }
            }
        }
    }

    fun refresh() {
        logger.debug("refresh")
        // The emitted signal reaches the collector in init, which cancels the running load and
        // starts a new one.
        launchTask {
            refreshRequests.emit(Unit)
        }
    }

    fun resetRollCall() {
        logger.debug("resetRollCall")
        launch {
            rollCallService.resetRollCall()
        }
    }

    fun setPassAccounted(passId: String, isAccounted: Boolean) {
        logger.debug("setAccounted: passId = $passId, isAccounted = $isAccounted")
        launch {
            rollCallService.setPassAccounted(passId, isAccounted)
        }
    }

    fun setQuery(query: String) {
        logger.debug("setQuery: $query")
        // The new query reaches dataFlow through stateFlow, so the list is filtered again without
        // reloading.
        setState {
            copy(query = query)
        }
    }

    fun toggleSiteSelected(siteId: String, isSelected: Boolean) {
        logger.debug("toggleSiteSelected: siteId = $siteId, isSelected = $isSelected")
        launch {
            rollCallService.toggleSite(siteId = siteId, isSelected = isSelected)
        }
    }

    private suspend fun load() {
        setState {
            copy(isLoading = true, error = null, finishState = null)
        }
        try {
            // first() takes one snapshot of each source, and sync receives those snapshots once
            // per load.
            val checkIns = rollCallService.checkIns().first()
            val items = rollCallService.items().first().sortedBy { it.id }
            rollCallService.sync(checkIns = checkIns, items = items)
            // Each setState below makes stateFlow emit the same query again, and the resulting
            // Data is equal to the last one. distinctUntilChanged drops it, so a state update does
            // not rebuild the content.
            dataFlow.distinctUntilChanged().collectLatest { (email, query, rollCallState) ->
                when (rollCallState) {
                    is RollCallState.Success -> {
                        val siteIds = rollCallState.checkIns
                            .filter { it.isSelected }
                            .map { it.id }

                        // With no site selected, all items are shown.
                        val items = when (siteIds.isEmpty()) {
                            true -> rollCallState.items
                            false -> rollCallState.items
                                .filter { it.siteId in siteIds }
                        }

                        setState {
                            copy(
                                content = RollCallContent(
                                    email = email,
                                    items = items.filter { rollCallItem ->
                                        rollCallItem.matchesQuery(query.trim())
                                    }.map { rollCallItem ->
                                        rollCallItem.toUiModel()
                                    }.toImmutableList(),
                                    checkIns = rollCallState.checkIns.map { checkIn ->
                                        checkIn.toUiModel()
                                    }.toImmutableList()
                                ),
                                isLoading = false
                            )
                        }
                    }
                    // Failed and Loading are handled alike: loading ends and finishState is set to
                    // NotLoaded.
                    RollCallState.Failed, RollCallState.Loading -> setState {
                        copy(isLoading = false, finishState = FinishState.NotLoaded)
                    }
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logger.error(e, "Error loading data")
            setState {
                copy(isLoading = false, error = LoadError(e))
            }
        }
    }

    /**
     * distinctUntilChanged compares these values using the data class's equals.
     */
    private data class Data(
        val email: String,
        val query: String,
        val rollCallState: RollCallState
    )
}
