/*
 * Listener action that turns off the loading state of the POI details view when the given listener
 * is a POI detail listener; otherwise it does nothing.
 */
package com.brabevel.core.map.views

import com.brabevel.MapWidgetBinding
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener

internal class CalculateRouteSummaryForPoiEnd(val binding: MapWidgetBinding) : (PTRListener) -> Unit {
    override fun invoke(it: PTRListener) {
        (it as? PoiDetailEventsListener)?.setLoading(binding.poiDetailsView, false)
    }

}
