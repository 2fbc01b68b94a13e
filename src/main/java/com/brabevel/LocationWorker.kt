/*
 * Takes calculated locations from the position manager and moves them onto the map's UI thread
 * when it can. Each one is recorded as current, with the prior one kept. Accepted locations, level
 * changes and tracking mode changes all go to the fragment's location updates handler.
 */
package com.brabevel

import com.brabevel.core.management.PositionManager
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.positioning.model.CalculatedLocation
import java.lang.ref.WeakReference

/**
 * The map's position listener: keeps the latest and the prior calculated location and hands each
 * update (and level / tracking mode changes) to the widget's location updates handler.
 */
class LocationWorker(fragment: PTRMapWidgetFragment) : PositionManager.Listener {
    /**
     * The fragment is held weakly, so once it is collected every forward becomes a no-op.
     */
    private val fragmentRef = WeakReference(fragment)

    /**
     * Volatile, so a location written on one thread is seen by readers on another.
     */
    @Volatile var calculatedLocation: CalculatedLocation? = null
        private set
    @Volatile private var previous: CalculatedLocation? = null

    val currentLocation: CalculatedLocation? get() = calculatedLocation
    val location: CalculatedLocation? get() = calculatedLocation

    fun currentLocation(): CalculatedLocation? = calculatedLocation
    fun latestLocation(): CalculatedLocation? = calculatedLocation
    fun priorLocation(): CalculatedLocation? = previous
    fun getCurrentLocationSnapshot(): CalculatedLocation? = calculatedLocation

    /** Takes a new location and hands it to the map. */
    fun location(newLocation: CalculatedLocation?) {
        if (newLocation == null) return
        // Null updates are ignored, so previous never shifts on them. After A then B, previous is
        // A and the current location is B.
        previous = calculatedLocation
        calculatedLocation = newLocation
        fragmentRef.get()?.locationUpdatesEventsHandler?.handleLocationUpdate(newLocation)
    }

    fun notifyLevelChanged() { fragmentRef.get()?.locationUpdatesEventsHandler?.handleMapLevelChange() }
    fun notifyTrackingModeChanged() { fragmentRef.get()?.locationUpdatesEventsHandler?.handleMapTrackingModeChange() }

    override fun onPositionManagerCalculatedLocation(location: CalculatedLocation) {
        val widget = fragmentRef.get() ?: return
        // Without a map fragment or executor, the update is handled on the calling thread.
        widget.mapFragment?.executor?.runOnUiThread { location(location) } ?: location(location)
    }

    override fun onPositionManagerDetectedPositionLevelChange(level: Level) { notifyLevelChanged() }
}
