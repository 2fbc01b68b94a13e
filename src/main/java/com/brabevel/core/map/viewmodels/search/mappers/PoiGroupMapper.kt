/*
 * Turns a group of POIs into one search row: the ids are joined into a single key, the location
 * text and image come from the first POI, and the expanded flag is copied from an earlier row with
 * the same key.
 */
package com.brabevel.core.map.viewmodels.search.mappers

import com.brabevel.core.management.PositionManager
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.PathManager
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.poi.models.PoiGroup

object PoiGroupMapper {
    fun mapToItem(
        poiGroup: PoiGroup,
        poiList: ArrayList<Poi>,
        searchResults: ArrayList<SearchItemViewModel>?,
        positionManager: PositionManager?,
        pathManager: PathManager?
    ): SearchItemViewModel.PoiGroupViewModel {
        // ID's are comma separated list of all of the pois ID's
        val id = poiList.joinToString(",") { poi -> poi.id }
        // This throws if poiList is empty; SearchItemMapper sends only lists of two or more here.
        val poi = poiList.first()
        val currentLocation = positionManager?.currentCalculatedLocation?.takeIf { it.isValid }
        val distance = currentLocation?.let { location ->
            pathManager?.getApproximateDistance(location, poi)
                ?.takeIf { distance -> distance > 0 }
                ?.toInt()
        }
        val level = poi.location.level
        val secondaryText: String? = if (level != null && level.building != null) {
            "${level.title}, ${level.building!!.displayableTitle}, ${level.building!!.site?.title}"
        } else {
            Plog.w("Poi location info is invalid. Can't assign location text")
            null
        }

        // For ids a and b the key is "a,b", so an earlier row keyed "b,a" does not match; no match
        // or a null searchResults gives false.
        return SearchItemViewModel.PoiGroupViewModel(
            id,
            poiGroup,
            poiList,
            secondaryText,
            searchResults
                ?.firstOrNull { it.getId() == id }
                ?.isExpanded == true,
            poiList.first().imageUrl
        )
    }
}
