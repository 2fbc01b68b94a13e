package com.brabevel.core.map.views

import com.brabevel.MapWidgetBinding
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener

// Turns off the loading state of the POI details view
internal class
    PTRMapWidgetFragmentShowRouteSummaryViewLoadingStopNotifier(
    private val binding: MapWidgetBinding
) : (PTRListener) -> Unit {
    // Only PoiDetailEventsListener instances are told to stop loading on the binding's POI details
    // view.
    override fun invoke(it: PTRListener) {
        (it as? PoiDetailEventsListener)?.setLoading(binding.poiDetailsView, false)
    }
}
