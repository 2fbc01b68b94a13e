/*
 * Turns a single POI into a search row, building its location text from the level, building and
 * site titles and keeping the expanded flag of an earlier row with the same id.
 */
package com.brabevel.core.map.viewmodels.search.mappers

import com.brabevel.core.management.PositionManager
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.PathManager
import com.brabevel.core.poi.models.Poi

object PoiMapper {
    fun mapToItem(
        poi: Poi,
        searchResults: ArrayList<SearchItemViewModel>?,
        positionManager: PositionManager?,
        pathManager: PathManager?
    ): SearchItemViewModel.PoiViewModel {
        val level = poi.location.level
        // Both a level and its building are needed; otherwise a warning is logged and the row has
        // no secondary text.
        val secondaryText: String? = if (level != null && level.building != null) {
            "${level.title}, ${level.building!!.displayableTitle}, ${level.building!!.site?.title}"
        } else {
            Plog.w("Poi location info is invalid. Can't assign location text")
            null
        }

        val currentLocation = positionManager?.currentCalculatedLocation?.takeIf { it.isValid }
        val distance = currentLocation?.let { location ->
            pathManager?.getApproximateDistance(location, poi)
                ?.takeIf { distance -> distance > 0 }
                ?.toInt()
        }

        // Expanded stays false when searchResults is null or no earlier row's getId() equals
        // poi.id.
        return SearchItemViewModel.PoiViewModel(
            poi,
            secondaryText,
            searchResults?.firstOrNull { it.getId() == poi.id }?.isExpanded == true
        )
    }
}
