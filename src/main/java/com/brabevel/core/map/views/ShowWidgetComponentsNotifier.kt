package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

/**
 * Notifies map widget events listeners that widget components have been shown.
 */
class ShowWidgetComponentsNotifier(private val fragment: PTRMapWidgetFragment) : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        // pendingAction is read each time a listener is notified, not when the notifier is built.
        if (listener is MapWidgetEventsListener) listener.onDidShowComponents(fragment.pendingAction)
    }
}
