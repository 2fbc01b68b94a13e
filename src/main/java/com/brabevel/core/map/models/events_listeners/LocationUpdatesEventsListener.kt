package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.management.PTRListener
import com.brabevel.core.positioning.model.CalculatedLocation

/** Receives the map's location updates and the level and tracking mode changes they depend on. */
interface LocationUpdatesEventsListener : PTRListener {
    fun handleMapLevelChange()
    fun handleMapTrackingModeChange()
    fun handleLocationUpdate(location: CalculatedLocation?)
}
