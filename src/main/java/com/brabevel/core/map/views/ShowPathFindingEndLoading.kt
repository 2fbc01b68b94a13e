/*
 * Listener action that reports the end of loading, with the error's message, to each
 * MapWidgetEventsListener; it skips other listener types.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

class ShowPathFindingEndLoading(private val error: PTRBaseError) : (PTRListener) -> Unit {
    override fun invoke(it: PTRListener) {
        (it as? MapWidgetEventsListener)?.onDidEndLoading(error.message)
    }
}
