/*
 * Applied to each listener, it signals that loading has started to those that handle map widget
 * events.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

/**
 * Notifies MapWidgetEventsListeners that loading has started.
 */
object ShowSiteStartLoadingListenerRetry : (PTRListener) -> Unit {
    /**
     * Listeners that are not MapWidgetEventsListener are skipped through the safe cast.
     */
    override fun invoke(it: PTRListener) {
        (it as? MapWidgetEventsListener)?.onDidStartLoading()
    }
}
