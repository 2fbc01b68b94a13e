/*
 * Applied to one PTRListener at a time, it puts the POI details view into its loading state on
 * listeners that handle POI detail events.
 */
package com.brabevel.core.map.views

import com.brabevel.MapWidgetBinding
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener

/**
 * Notifies POI detail event listeners when loading starts.
 */
class PoiDetailsLoadingStartNotifier(private val binding: MapWidgetBinding) : (PTRListener) -> Unit {
    override fun invoke(listener: PTRListener) {
        // Other listener types are skipped; the view is read from the binding on each call.
        if (listener is PoiDetailEventsListener) listener.setLoading(binding.poiDetailsView, true)
    }
}
