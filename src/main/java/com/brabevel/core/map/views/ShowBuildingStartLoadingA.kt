package com.brabevel.core.map.views

import callbacks.StateReducer
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

/**
 * Only map widget listeners receive onDidStartLoading. Other listener types are skipped.
 */
internal object ShowBuildingStartLoadingA: StateReducer<PTRListener, Unit> {
    override fun invoke(it: PTRListener) {
        (it as? MapWidgetEventsListener)?.onDidStartLoading()
    }
}
