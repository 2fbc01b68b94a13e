/*
 * Turns a loading flag into a listener action: a PoiDetailEventsListener gets the POI details
 * view's bottom button disabled while loading and enabled otherwise.
 */
package com.brabevel.core.map.views

import com.brabevel.MapWidgetBinding
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener

internal class SetLoadingPoiDetailsAction(private val mapWidgetBinding: MapWidgetBinding, private val loading: Boolean): (PTRListener) -> Unit {
    override fun invoke(it: PTRListener) {
        (it as? PoiDetailEventsListener)?.setBottomButtonEnabled(mapWidgetBinding.poiDetailsView, !loading)
    }
}
