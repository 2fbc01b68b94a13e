/*
 * Runs POI searches for the current site, optionally narrowed to one building, and publishes the
 * results and a message resource id as LiveData for the UI. Each query, site change or building
 * filter change goes through startSearch, which cancels the running search and submits a new
 * SearchCallable to a single background thread. Results come back through a listener tagged with
 * the query text, and they are dropped unless that text still matches currentSearchText. The site
 * must be set with setSite before any search can run.
 */
package com.brabevel.core.map.viewmodels.search

import androidx.lifecycle.MutableLiveData
import com.brabevel.core.R
import com.brabevel.core.management.PoiManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.PositionManager
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.viewmodels.BaseViewModel
import com.brabevel.core.map.viewmodels.search.helper.SearchCallable
import com.brabevel.core.pathfinding.PathManager
import com.brabevel.core.site.SiteManager
import com.brabevel.core.util.internal.orElse
import java.util.concurrent.Executors
import java.util.concurrent.Future

class SearchViewModel : BaseViewModel() {

    /**
     * Each manager is read once from the Pointr singleton when the view model is built and may be
     * null; SearchCallable receives them as they are.
     */
    val poiManager: PoiManager? = Pointr.getPointr()?.getPoiManager()
    val siteManager: SiteManager? = Pointr.getPointr()?.getSiteManager()
    val positionManager: PositionManager? = Pointr.getPointr()?.getPositionManager()
    val pathManager: PathManager? = Pointr.getPointr()?.getPathManager()

    val searchResultsLiveData = MutableLiveData<ArrayList<SearchItemViewModel>>()
    /**
     * Holds a string resource id, with 0 meaning no message.
     */
    val uiMessageLiveData = MutableLiveData<Int>()

    /**
     * A single thread runs at most one search at a time, so a newly submitted search waits until
     * the cancelled one ends.
     */
    private val executorService = Executors.newSingleThreadExecutor()

    private var searchFuture: Future<*>? = null

    private var currentSearchText: String? = null
    private var currentBuilding: Building? = null
    private var currentSite: Site? = null

    // force re-runs the search even when the trimmed text is unchanged
    private fun startSearch(text: String, force: Boolean) {
        val newText = text.trim()
        if (!force && currentSearchText == newText) {
            return
        }
        currentSearchText = newText
        // cancel(true) interrupts the worker thread, and SearchCallable checks that flag so that a
        // cancelled search skips its query or its callback.
        searchFuture?.cancel(true)
        setLoading(true)
        // Without a site no search is submitted, and loading stays on.
        val currentSite = this.currentSite ?: return
        val searchCallable = SearchCallable(
            site = currentSite,
            building = currentBuilding,
            searchText = newText,
            poiManager = poiManager,
            pathManager = pathManager,
            positionManager = positionManager
        )
        searchCallable.setListener(object : SearchCallable.Listener(newText) {
            override fun onSearchComplete(searchItemViewModels: ArrayList<SearchItemViewModel>) {
                // Drops a late result, for example one for "caf" that finishes after the text has
                // changed to "cafe".
                if (this.searchString != currentSearchText) {
                    return
                }
                // LiveData.value may only be set on the main thread, so delivery is posted there.
                executor.runOnUiThread {
                    setLoading(true)
                    searchResultsLiveData.value = searchItemViewModels
                    // An empty result shows the no-POI message, and any other result clears it to
                    // 0.
                    uiMessageLiveData.value = if (searchItemViewModels.isEmpty()) R.string.search_info_no_poi_found else 0
                    setLoading(false)
                }
            }
        })
        searchFuture = executorService.submit(searchCallable)
    }

    override fun setLoading(loading: Boolean) {
        super.setLoading(loading)
        // Starting to load clears any previous message, and stopping leaves the message as it is.
        if (loading) {
            uiMessageLiveData.value = 0
        }
    }

    override fun onCleared() {
        super.onCleared()
        executor.cancelJobs()
        // shutdownNow interrupts a running search so it ends without delivering.
        executorService.shutdownNow()
    }

    fun setSite(currentSite: Site) {
        this.currentSite = currentSite
        // A building filter from the previous site does not carry over, and the current text is
        // searched again.
        currentBuilding = null
        startSearch(currentSearchText ?: "", true)
    }

    fun searchForText(searchQuery: String) {
        startSearch(searchQuery, false)
    }

    fun setBuildingIdFilter(buildingId: Int?) {
        // A repeated id returns early, and so does null when no building is selected.
        if (currentBuilding?.internalIdentifier == buildingId) {
            return
        }

        // An id the site manager cannot resolve leaves no filter, so the whole site is searched.
        currentBuilding = buildingId?.let { siteManager?.getBuilding(it) }.orElse { null }

        startSearch(currentSearchText ?: "", true)
    }

    fun getBuildingFilterModels(): List<BuildingFilterViewModel> {
        // Two site buildings give three entries, with the "All" entry first; the "All" entry has a
        // null id and is the only one passed true as its last argument.
        val list = (currentSite?.buildings?.map { building ->
            BuildingFilterViewModel(building.internalIdentifier, building.displayableTitle, true, false)
        } ?: ArrayList()) as MutableList<BuildingFilterViewModel>
        list.add(0, BuildingFilterViewModel(null, "All", true, true))
        return list
    }
}
