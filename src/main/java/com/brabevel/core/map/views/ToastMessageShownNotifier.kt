package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.models.events_listeners.ToastMessageEventsListener

/**
 * Notifies toast message events listeners when a toast is shown.
 */
class ToastMessageShownNotifier(private val model: ToastMessageModel) : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        // Only ToastMessageEventsListener instances are told; other listeners are ignored.
        if (listener is ToastMessageEventsListener) listener.onToastMessageShown(model)
    }
}
