package com.brabevel

import com.brabevel.core.management.PositionManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.positioning.model.CalculatedLocation
import java.util.concurrent.Semaphore

/**
 * Releases the waiting caller of [MapWidgetDataManager.waitForUserLocation] at the first geo-valid
 * location that is not a transition, and stops listening.
 */
internal class LocationWaitListener(
    private val manager: MapWidgetDataManager,
    private val semaphore: Semaphore
) : PositionManager.Listener {
    override fun onPositionManagerCalculatedLocation(location: CalculatedLocation) {
        if (location.isGeoValid && location.type != CalculatedLocation.LocationType.TRANSITION) {
            Pointr.getPointr()?.positionManager?.removeListener(this)
            semaphore.release()
        }
    }
}
