/*
 * Signals the start of loading to a listener if it is a MapWidgetEventsListener, and skips any
 * other listener.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object PTRMapWidgetFragmentShowSiteStartLoadingListener : (PTRListener) -> Unit {
    override operator fun invoke(it: PTRListener) {
        (it as? MapWidgetEventsListener)?.onDidStartLoading()
    }

}
