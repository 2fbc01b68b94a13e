/*
 * Turns a building's levels into level selector entries and pushes them to the map widget's
 * selector on the UI thread. The building is taken from the widget's map before the given level.
 */
package com.brabevel

import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.viewmodels.level_selector.LevelViewModel
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.positioning.model.CalculatedLocation

/** Fills the level selector with the shown building's levels, marking the user's level. */
class LevelSelectorWorker {

    fun refresh(widget: PTRMapWidgetFragment?, level: Level?, location: CalculatedLocation?, callback: ListenerAction?) {
        val building = widget?.mapFragment?.building ?: level?.building
        val levels = levelsFor(building, level, location)
        val selector = widget?.mapWidgetBinding?.levelSelectorView
        if (levels != null && selector != null) {
            // Nothing is shown without both a building and a selector, yet callback still receives
            // null.
            widget.executor.runOnUiThread { selector.updateLevelsList(levels) }
        }
        callback?.invoke(null)
    }

    companion object {
        /** The building's levels, top level first; null without a building. */
        fun levelsFor(building: Building?, level: Level?, location: CalculatedLocation?): List<LevelViewModel>? {
            building ?: return null
            val userLevel = location?.level
            // Levels are sorted by descending index, so indexes 0, 2, 1 become 2, 1, 0. An entry
            // is the user's level only if its index matches the location's level and that location
            // is in this building.
            return building.levels.sortedByDescending { it.index }.map {
                LevelViewModel(it, userLevel != null && userLevel.index == it.index && location.building == building, location != null)
            }
        }
    }
}
