/*
 * Passes the stored detected flag to tracking-mode listeners. It is applied once per listener, and
 * other listener types are ignored.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.TrackingModeEventsListener

internal class UserLocationDetectedDispatch(
    private val detected: Boolean
) : CallbackTypes.ListenerAction {
    override fun invoke(listener: PTRListener) {
        if (listener is TrackingModeEventsListener) {
            listener.handleUserLocationDetected(detected)
        }
    }
}
