/*
 * Declares read access to the locations the SDK calculates and to the positioning service state.
 * It also declares a listener for position events whose callbacks all have empty default bodies,
 * so a listener overrides only the events it needs.
 */
package com.brabevel.core.management

import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.management.models.Level
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.JniAccess

/**
 * The positions the SDK calculates, and the events around them.
 */
interface PositionManager : Advertiser<PositionManager.Listener> {

    @JniAccess(source = ["PositionManagerListenerWrapper.h"])
    interface Listener : PTRListener {
        fun onPositionManagerCalculatedLocation(location: CalculatedLocation) {}
        fun onPositionManagerDetectedPositionLevelChange(level: Level) {}
        fun onPositionManagerPositionIsFading() {}
        fun onPositionManagerPositionIsLost() {}
        fun onPositionManagerPositioningServiceStateChangedTo(state: PositioningTypes.PositioningServiceState) {}
    }

    val currentCalculatedLocation: CalculatedLocation

    val lastValidCalculatedLocation: CalculatedLocation

    val state: PositioningTypes.PositioningServiceState
}
