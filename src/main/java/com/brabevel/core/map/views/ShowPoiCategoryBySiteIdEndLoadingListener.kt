/*
 * Tells a listener that loading ended, passing null, only when it is a MapWidgetEventsListener;
 * other listener types are left untouched.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object ShowPoiCategoryBySiteIdEndLoadingListener : (PTRListener) -> Unit {
    override fun invoke(ptrListener: PTRListener) {
        (ptrListener as? MapWidgetEventsListener)?.onDidEndLoading(null)
    }
}
