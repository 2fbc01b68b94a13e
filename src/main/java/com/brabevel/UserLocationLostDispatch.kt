package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.TrackingModeEventsListener

/**
 * Listener action for informing that a user's location has been lost.
 */
internal object UserLocationLostDispatch : CallbackTypes.ListenerAction {
    /**
     * Other listener types are ignored, so this can go to every registered listener.
     */
    override fun invoke(listener: PTRListener) {
        if (listener is TrackingModeEventsListener) {
            listener.handleUserLocationLost()
        }
    }
}
