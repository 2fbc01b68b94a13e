package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.management.PTRListener

/**
 * Events of the path finding view. All callbacks have empty defaults.
 */
interface PathFindingEventsListener : PTRListener {
    fun pathFindingDidShown() {}
    fun pathFindingDidTapClose() {}
}
