/*
 * Tells a listener that loading started, only when it is a MapWidgetEventsListener; any other
 * listener is skipped without effect.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object ShowPoiCategory5StartLoadingListener : (PTRListener) -> Unit {
    override fun invoke(it: PTRListener) {
        (it as? MapWidgetEventsListener)?.onDidStartLoading()
    }
}
