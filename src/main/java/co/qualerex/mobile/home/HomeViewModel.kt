/*
 * Builds the home screen state by combining the current pass, connected sites, upcoming invites,
 * nearby sites, access control and roll call sync into one stream. Each combined snapshot is
 * mapped to UI models. The pass stream is shared, so the combined flow and the startup site lookup
 * read from one upstream. load collects the combined flow, and refresh both signals the refresh
 * service and starts a new load. A separate startup coroutine picks the selected site id once.
 */
package co.qualerex.mobile.home

import co.qualerex.accesscontrol.AccessControlService
import co.qualerex.accesscontrol.AccessControlState
import co.qualerex.domain.PassService
import co.qualerex.identity.AuthService
import co.qualerex.identity.sessionChanges
import co.qualerex.invites.UpcomingInvite
import co.qualerex.invites.UpcomingInvitesUseCase
import co.qualerex.localsettings.LocalSettingsService
import co.qualerex.rollcall.service.RollCallRepository
import co.qualerex.rollcall.service.SyncState
import co.qualerex.sites.ConnectedSite
import app.pass.PassState
import app.sites.NearbyState
import flows.combine
import flows.scopedTo
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import logging.Logger
import nearbysites.NearbySitesUseCase
import refresh.RefreshService
import sites.SitesUseCase
import viewmodel.BaseViewModel

class HomeViewModel(
    authService: AuthService,
    passService: PassService,
    localSettingsService: LocalSettingsService,
    private val rollCallService: RollCallRepository,
    private val refreshService: RefreshService,
    private val nearbySitesUseCase: NearbySitesUseCase,
    upcomingInvitesUseCase: UpcomingInvitesUseCase,
    accessControlService: AccessControlService,
    mySitesUseCase: SitesUseCase,
) : BaseViewModel<HomeState>(HomeState()) {

    private val logger: Logger = Logger(HomeViewModel::class.java.name)

    /**
     * Shared with a replay of one, so the combined flow and the startup lookup reuse one
     * subscription. The replay expires at once, so a reader that arrives after all others have
     * left waits for a new pass value.
     */
    private val passFlow: SharedFlow<PassState.Pass?> = passService.currentPass()
        .shareIn(this, SharingStarted.WhileSubscribed(replayExpirationMillis = 0), 1)

    /**
     * One snapshot of the six sources, built through ::Data, so the combine arguments must stay in
     * this field order.
     */
    private data class Data(
        val pass: PassState.Pass?,
        val mySites: List<ConnectedSite>,
        val upcomingInvites: List<UpcomingInvite>,
        val nearbySites: NearbyState?,
        val accessControlState: AccessControlState,
        val rollCallState: SyncState,
    )

    /**
     * Every site and four invites are requested while only three are shown, so the rest only sets
     * the "more" flag. For example, 4 returned means 3 shown and the flag set.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val dataFlow: Flow<Data> = combine(
        passFlow,
        // The sites are read again on each refresh signal and when the pass changes (a check-in connects its site).
        merge(refreshService.refreshes(), passFlow.map { it?.id }.distinctUntilChanged().map { })
            .flatMapLatest { mySitesUseCase.observeSites() },
        upcomingInvitesUseCase.upcoming(4),
        nearbySitesUseCase.flow(),
        accessControlService.state(),
        rollCallService.observeState(),
        ::Data,
    ).scopedTo(authService.sessionChanges())

    init {
        launchJob { load() }
        launch {
            // Get siteId, with default precedence over pass
            val defaultSiteId = async {
                localSettingsService.settings().first().defaultSiteId
            }
            val passSiteId = async {
                passFlow.first()?.let { pass ->
                    pass.site.id.takeIf { pass.credential != null }
                }
            }
            // Both lookups run at once, but the saved default wins whenever it is set. Example: no
            // default and a pass with a credential at site A gives A, while a default of B gives B
            // even with that pass.
            val siteId = defaultSiteId.await() ?: passSiteId.await()
            postState { copy(siteId = siteId) }
        }
    }

    /**
     * Events are one-shot, so the screen clears them after handling.
     */
    fun clearEvent() {
        logger.log("clearEvent")
        postState { copy(event = null) }
    }

    /**
     * The refresh signal makes the sites flow subscribe again through flatMapLatest, and the new
     * load resets loading and error.
     */
    fun refresh() {
        logger.log("refresh")
        refreshService.refresh()
        launchJob { load() }
    }

    fun requestNearbySitesPermissions() {
        logger.log("requestNearbySitesPermissions")
        launch { nearbySitesUseCase.requestPermissions() }
    }

    /**
     * Only posts the event; it stays in state until clearEvent removes it.
     */
    fun setRollCallCompleted() {
        logger.log("setRollCallCompleted")
        postState { copy(event = HomeState.Event.RollCallCompleted) }
    }

    /**
     * Keeps collecting until its job ends, and each emission replaces the whole content block.
     */
    private suspend fun load() {
        postState { copy(loading = true, error = null) }

        try {
            dataFlow.collect { data ->
                postState {
                    // At most three sites and invites are shown; the flags tell whether there are more.
                    copy(
                        content = HomeState.Content(
                            data.pass?.toPassUi(),
                            data.mySites.take(3).map { it.toSiteUi() }.toImmutableList(),
                            data.mySites.size > 3,
                            data.upcomingInvites.take(3).map { it.toInviteUi() }.toImmutableList(),
                            data.upcomingInvites.size > 3,
                            data.nearbySites?.toNearbySitesUi(),
                            data.accessControlState.toAccessControlUi(data.pass?.site?.id),
                            data.rollCallState.toRollCallUi(),
                        ),
                        loading = false,
                        error = null,
                    )
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the load job is not shown as a load error.
            throw e
        } catch (e: Exception) {
            logger.error(e, "Error loading data")
            // Collection stops here, and copy keeps the last content shown. Only a later refresh
            // starts loading again.
            postState { copy(loading = false, error = HomeState.Error(e)) }
        }
    }
}
