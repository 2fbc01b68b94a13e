/*
 * Signals that a POI was highlighted to tracking-mode listeners. This stateless object is reused
 * for every dispatch.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.TrackingModeEventsListener

internal object PoiHighlightDispatch : CallbackTypes.ListenerAction {
    override fun invoke(listener: PTRListener) {
        // Other listener types are ignored.
        if (listener is TrackingModeEventsListener) {
            listener.handlePoiHighlighted()
        }
    }
}
