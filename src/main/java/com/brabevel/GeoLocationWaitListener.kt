package com.brabevel

import com.brabevel.core.management.PositionManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.positioning.model.CalculatedLocation
import java.util.concurrent.Semaphore

/** Releases the waiting caller at the first geo-valid location that has a site. */
internal class GeoLocationWaitListener(
    private val manager: MapWidgetDataManager,
    private val semaphore: Semaphore
) : PositionManager.Listener {
    override fun onPositionManagerCalculatedLocation(location: CalculatedLocation) {
        if (location.isGeoValid && location.site != null) {
            Pointr.getPointr()?.positionManager?.removeListener(this)
            semaphore.release()
        }
    }
}
