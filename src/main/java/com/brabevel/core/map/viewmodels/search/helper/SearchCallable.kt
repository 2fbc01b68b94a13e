/*
 * Runs one POI search on a background thread and hands the mapped SearchItemViewModel list to its
 * Listener. Empty text lists every POI, and other text searches them, in the building if one is
 * given and otherwise in the site. The thread's interrupt flag is checked before the query, before
 * mapping and before each callback, so a search cancelled through Future.cancel(true) delivers
 * nothing. Listener keeps the query text so the receiver can match results to the query they
 * belong to.
 */
package com.brabevel.core.map.viewmodels.search.helper

import com.brabevel.core.management.PoiManager
import com.brabevel.core.management.PositionManager
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.map.viewmodels.search.mappers.SearchItemMapper
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.PathManager
import com.brabevel.core.util.internal.orElse
import java.util.concurrent.Callable

class SearchCallable(
    val site: Site?,
    val building: Building?,
    val searchText: String?,
    val poiManager: PoiManager?,
    val pathManager: PathManager?,
    val positionManager: PositionManager?
) : Callable<ArrayList<SearchItemViewModel>> {

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun call(): ArrayList<SearchItemViewModel> {
        val om = this
        val text = om.searchText ?: ""
        // A null site still delivers an empty list unless the thread is interrupted.
        val site = om.site ?: return ArrayList<SearchItemViewModel>().apply {
            if (!Thread.currentThread().isInterrupted) {
                listener?.onSearchComplete(this)
            }
        }
        val building = om.building
        // When interrupted before the query, mPois stays null and the run falls through to the
        // empty-result branch.
        val mPois = if (Thread.currentThread().isInterrupted) {
            null
        } else {
            when {
                building == null -> {
                    if (text.isEmpty()) {
                        poiManager?.getPois(site)
                    } else {
                        poiManager?.searchPois(site, text)
                    }
                }
                else -> {
                    if (text.isEmpty()) {
                        poiManager?.getPois(building)
                    } else {
                        poiManager?.searchPois(building, text)
                    }
                }
            }
        }
        // A null result or null group list counts as empty.
        val mPoiGroupsNsArray = mPois?.poiGroupList.orElse { listOf() }
        val resultArrayList = ArrayList<SearchItemViewModel>()
        if (mPoiGroupsNsArray.isEmpty()) {
            Plog.i("Poi search result is empty for search text='$searchText', searchBuilding = '$building', searchSite='$site'")
        } else if (!Thread.currentThread().isInterrupted) {

            // The items returned by the mapper are appended to resultArrayList.
            val nearbyPoiAdapterItems = SearchItemMapper.mapToItem(mPoiGroupsNsArray, resultArrayList, positionManager, pathManager)
            resultArrayList.addAll(nearbyPoiAdapterItems)
        }
        // The last check stops a search cancelled during mapping from reporting.
        if (!Thread.currentThread().isInterrupted) {
            listener?.onSearchComplete(resultArrayList)
        }
        return resultArrayList
    }

    /**
     * Equality and hashCode use only searchString, so two listeners for the same query text are
     * equal.
     */
    abstract class Listener(val searchString: String) {
        override fun equals(other: Any?): Boolean {
            return if (other !is Listener) {
                false
            } else {
                searchString == other.searchString
            }
        }

        override fun hashCode(): Int {
            return searchString.hashCode()
        }

        abstract fun onSearchComplete(searchItemViewModels: ArrayList<SearchItemViewModel>)

        override fun toString(): String {
            return searchString
        }
    }
}
