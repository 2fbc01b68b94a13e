/*
 * Reports a path error through onFailure, attaching the stored PTRUIError to PTRError.NoPath just
 * before the call. Listeners that are not MapWidgetEventsListeners receive nothing.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal class PathSessionErrorNotifier(private val error: PTRUIError): (PTRListener) -> Unit {

    override fun invoke(it: PTRListener) {
        (it as? MapWidgetEventsListener)?.onFailure(PTRError.NoPath.apply {
            this.ptrUIError = error
        })
    }

}
