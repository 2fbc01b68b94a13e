/*
 * Listener action that calls onDidEndLoading with null on map widget listeners and skips any other
 * listener.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object FocusOnCoordinateEndLoading : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        (listener as? MapWidgetEventsListener)?.onDidEndLoading(null)
    }

}
