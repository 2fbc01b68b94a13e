package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.TrackingModeEventsListener

/**
 * A listener action that informs a listener that path finding has stopped.
 */
internal object PathFindingStoppedDispatch : CallbackTypes.ListenerAction {
    override fun invoke(listener: PTRListener) {
        // Only tracking-mode listeners are notified; any other PTRListener is left untouched.
        if (listener is TrackingModeEventsListener) {
            listener.handlePathFindingStopped()
        }
    }
}
