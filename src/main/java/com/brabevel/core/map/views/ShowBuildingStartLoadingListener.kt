/*
 * Signals that loading has started. Only a MapWidgetEventsListener receives onDidStartLoading; any
 * other PTRListener is skipped.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object ShowBuildingStartLoadingListener : (PTRListener) -> Unit {
    override fun invoke(p1: PTRListener) {
        (p1 as? MapWidgetEventsListener)?.let {
            it.onDidStartLoading()
        }
    }
}
