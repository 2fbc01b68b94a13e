package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.management.PTRListener

/**
 * Map events that may change the tracking mode. All callbacks have empty defaults.
 */
interface TrackingModeEventsListener : PTRListener {
    fun handleLevelChange() {}
    fun handleMapRotation() {}
    fun handleMapScroll() {}
    fun handlePathFindingCancelled() {}
    fun handlePathFindingStarted() {}
    fun handlePathFindingStopped() {}
    fun handlePoiHighlighted() {}
    fun handleUserLocationDetected(isIndoor: Boolean) {}
    fun handleUserLocationLost() {}
}
