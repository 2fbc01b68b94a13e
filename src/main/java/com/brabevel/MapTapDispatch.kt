/*
 * Hands a map tap, with the fragment and the calculated tap location, to each listener that is a
 * map event listener. Other listeners are skipped.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.map.views.PTRMapFragment
import com.brabevel.core.positioning.model.CalculatedLocation

internal class MapTapDispatch(
    private val fragment: PTRMapFragment,
    private val location: CalculatedLocation
) : CallbackTypes.ListenerAction {
    override fun invoke(listener: PTRListener) {
        if (listener is MapEventsListener) {
            listener.mapDidReceiveTap(fragment, location)
        }
    }
}
