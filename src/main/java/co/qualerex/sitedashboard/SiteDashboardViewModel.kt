/*
 * Loads the site and its widgets at creation and again on each refresh, keeping the loading flag
 * and the error in the state. Once the widgets arrive, each healthy-building widget gets its own
 * coroutine, which fetches its occupant view and adds the outcome to scores. A failed site or
 * widget load becomes an Other error; a failed score becomes a failure Result for that widget
 * alone.
 */
package co.qualerex.sitedashboard

import base.BaseViewModel
import co.qualerex.api.Widget
import co.qualerex.api.auth.UserTokenStore
import co.qualerex.healthybuilding.HealthyBuildingService
import co.qualerex.sites.SiteRepository
import fms.hbs.network.model.HBOccupantData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.Logger
import widget.WidgetData

/**
 * A site's dashboard: the site and the widgets its backend configures. A healthy-building score
 * widget's occupant view is fetched from the building-services client with the user's token.
 */
class SiteDashboardViewModel(
    private val siteId: String,
    private val siteRepository: SiteRepository,
    private val widgetsApi: WidgetsApi,
    private val healthyBuildingService: HealthyBuildingService,
    private val tokenStore: UserTokenStore,
) : BaseViewModel<SiteDashboardState>(SiteDashboardState()) {

    fun interface Factory {
        fun create(siteId: String): SiteDashboardViewModel
    }

    private val logger = Logger(SiteDashboardViewModel::class.java.name)

    /**
     * Entries are only added or replaced, never removed, so after a refresh the earlier scores
     * stay until new results overwrite them.
     */
    private val mutableScores = MutableStateFlow<Map<Widget.HealthyBuildingScore, Result<HBOccupantData>>>(emptyMap())

    /** The occupant view of each healthy-building widget, or why it could not be had. */
    val scores: StateFlow<Map<Widget.HealthyBuildingScore, Result<HBOccupantData>>> = mutableScores.asStateFlow()

    init {
        launch { load() }
    }

    private suspend fun load() {
        // Clears the previous error so a retry shows loading, not the old message.
        setState { copy(isLoading = true, error = null) }
        try {
            // first() takes the single site the repository flow emits.
            val site = siteRepository.observeSite(siteId).first()
            val widgets = widgetsApi.widgets(siteId)
            setState {
                copy(
                    site = SiteDashboardState.Site(site.id, site.name, site.address.orEmpty(), site.logoUrl),
                    widgetData = WidgetData(siteId, widgets),
                    isLoading = false,
                )
            }
            // Score fetches start only after the widgets are in the state, one coroutine each, so
            // a slow or failing score delays none of the others.
            widgets.filterIsInstance<Widget.HealthyBuildingScore>().forEach { widget -> launch { loadScore(widget) } }
        } catch (e: kotlinx.coroutines.CancellationException) {
            // Rethrown so that cancelling the view model's work is not turned into an error state.
            throw e
        } catch (e: Exception) {
            logger.error(e, "Error loading site dashboard")
            setState { copy(isLoading = false, error = SiteDashboardState.Error.Other(e)) }
        }
    }

    private suspend fun loadScore(widget: Widget.HealthyBuildingScore) {
        val result = try {
            // A missing token is sent as an empty string; the request is still made.
            Result.success(healthyBuildingService.getOccupantView(widget, tokenStore.getAuthToken().orEmpty()))
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            logger.error(e, "Error loading healthy building score")
            Result.failure(e)
        }
        // update merges atomically, so score fetches finishing at the same time do not drop each
        // other's entries.
        mutableScores.update { it + (widget to result) }
    }

    fun refresh() {
        launch { load() }
    }
}
