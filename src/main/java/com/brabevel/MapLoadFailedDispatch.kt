/*
 * Reports a map load failure to map event listeners only.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.map.views.PTRMapFragment

internal class MapLoadFailedDispatch(
    private val fragment: PTRMapFragment,
    private val message: String
) : CallbackTypes.ListenerAction {
    override fun invoke(listener: PTRListener) {
        if (listener is MapEventsListener) {
            // Each invocation builds a new Exception from the stored message, so every listener
            // gets its own instance.
            listener.mapDidFailToLoad(fragment, Exception(message))
        }
    }
}
