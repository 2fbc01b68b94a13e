/*
 * Relays calculated locations from the shared position manager to its own listeners. It registers
 * with the manager only while at least one listener is attached. All other position manager events
 * are ignored.
 */
package com.brabevel.core.map.widget.location

import com.brabevel.advertise
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.PositionManager
import com.brabevel.core.management.models.Level
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.PTRAdvertiserImpl

/**
 *  Default implementation of LocationSupplier.
 */
open class DefaultLocationSupplier : PTRAdvertiserImpl<LocationSupplier.Listener>(), LocationSupplier,
        PositionManager.Listener {

    /**
     * Resolved on every access, so it is null when no Pointr instance exists, and registration is
     * then skipped without notice.
     */
    private val positionManager: PositionManager?
        get() = Pointr.getPointr()?.positionManager

    override fun onPositionManagerCalculatedLocation(calculatedLocation: CalculatedLocation) {
        advertise { listener -> listener.onLocationCalculated(calculatedLocation) }
    }

    override fun addListener(listener: LocationSupplier.Listener) {
        // Checked before super.addListener, so only the first listener registers; going from 0 to
        // 1 listener registers, going from 1 to 2 does not.
        if (isListenersEmpty()) {
            positionManager?.addListener(this)
        }

        super.addListener(listener)
    }

    override fun removeListener(listener: LocationSupplier.Listener) {
        super.removeListener(listener)

        // Checked after removal, so dropping the last listener unregisters from the position
        // manager.
        if (isListenersEmpty()) {
            positionManager?.removeListener(this)
        }
    }

    override fun onPositionManagerDetectedPositionLevelChange(level: Level) {}

    override fun onPositionManagerPositionIsFading() {}

    override fun onPositionManagerPositionIsLost() {}

    override fun onPositionManagerPositioningServiceStateChangedTo(state: PositioningTypes.PositioningServiceState?) {}

}
