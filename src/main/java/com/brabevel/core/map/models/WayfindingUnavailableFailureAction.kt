/*
 * When invoked with a listener, passes the stored error to onFailure if that listener is a
 * MapWidgetEventsListener, and does nothing otherwise.
 */
package com.brabevel.core.map.models

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal class WayfindingUnavailableFailureAction(
    private val error: PTRError) : (PTRListener)->Unit {

    override fun invoke(listener: PTRListener) {
        (listener as? MapWidgetEventsListener)?.onFailure(error)
    }
}
