package com.brabevel.core.map.widget.location

import com.brabevel.core.positioning.model.CalculatedLocation

/**
 *  Contract which defines who is providing user location updates to map.
 */
interface LocationSupplier {

    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)

    interface Listener {
        // The default empty body lets implementers override only what they need.
        fun onLocationCalculated(location: CalculatedLocation) {}
    }
}
