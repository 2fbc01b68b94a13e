/*
 * Calls onDidEndLoading with null on the listener, but only when it is a MapWidgetEventsListener;
 * any other listener is skipped.
 */
package com.brabevel.core.map.views

import callbacks.PTRCallback
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object PoiCategoryEndLoadingListener : PTRCallback<PTRListener> {
    override fun invoke(listener: PTRListener) {
        (listener as? MapWidgetEventsListener)?.onDidEndLoading(null)
    }
}
