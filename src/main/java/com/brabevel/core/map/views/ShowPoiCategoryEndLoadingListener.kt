/*
 * Tells a listener that loading ended, passing null, only when it implements
 * MapWidgetEventsListener; other types are ignored.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object ShowPoiCategoryEndLoadingListener : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        (listener as? MapWidgetEventsListener)?.onDidEndLoading(null)
    }
}
