/*
 * Tells map event listeners that the map fragment received a fling. It is applied once per
 * listener, and other listener types are ignored.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.map.views.PTRMapFragment

internal class MapFlingDispatch(
    private val fragment: PTRMapFragment
) : CallbackTypes.ListenerAction {
    override fun invoke(listener: PTRListener) {
        if (listener is MapEventsListener) {
            listener.mapDidReceiveFling(fragment)
        }
    }
}
