/*
 * Converts POI groups into search rows in the collection's iteration order, choosing the
 * single-POI or group mapper by the size of each group.
 */
package com.brabevel.core.map.viewmodels.search.mappers

import com.brabevel.core.management.PositionManager
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.pathfinding.PathManager
import com.brabevel.core.poi.models.PoiGroup

object SearchItemMapper {
    fun mapToItem(
        poiGroups: Collection<PoiGroup>?,
        searchResults: ArrayList<SearchItemViewModel>?,
        positionManager: PositionManager?,
        pathManager: PathManager?
    ): Collection<SearchItemViewModel> {
        // A null poiGroups leaves this list empty.
        val items = ArrayList<SearchItemViewModel>()
        poiGroups?.forEach { poiGroup ->
            val poiList = ArrayList(poiGroup.poiList)

            // Groups with no POIs produce no row; one POI gives a PoiViewModel, and two or more
            // give a PoiGroupViewModel whose id joins all their ids.
            if (poiList.isNotEmpty()) {
                items.add(
                    if (poiList.size == 1) {
                        PoiMapper.mapToItem(poiList.first(), searchResults, positionManager, pathManager)
                    } else {
                        PoiGroupMapper.mapToItem(poiGroup, poiList, searchResults, positionManager, pathManager)
                    }
                )
            }
        }

        return items
    }
}
