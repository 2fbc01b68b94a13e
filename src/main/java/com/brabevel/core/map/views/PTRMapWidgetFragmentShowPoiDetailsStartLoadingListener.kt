/*
 * Stateless shared object that, applied to one PTRListener, signals that loading started; since it
 * holds no fields, the single instance can serve every call.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object PTRMapWidgetFragmentShowPoiDetailsStartLoadingListener : (PTRListener) -> Unit {
    /**
     * Listeners that are not MapWidgetEventsListener are skipped silently.
     */
    override operator fun invoke(it: PTRListener) {
        (it as? MapWidgetEventsListener)?.onDidStartLoading()
    }
}
