/*
 * Listener action that gives a POI detail listener the target view, details model, animation flag
 * and event origin, and ignores any other listener.
 */
package com.brabevel.core.map.views

import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener
import com.brabevel.core.map.views.poi.PoiDetailsView

internal class PTRMapWidgetFragmentAdvertiseSetRichModelAndShow(val view: PoiDetailsView, val model: PoiDetailsModel, val withAnimation: Boolean, val origin: PTRPoiEventOrigin) : (PTRListener) -> Unit {
    /**
     * Both setModelAndShowWithOrigin and then setModelAndShow are called on the same listener, so
     * it receives the model twice.
     */
    override fun invoke(it: PTRListener) {
        (it as? PoiDetailEventsListener)?.setModelAndShowWithOrigin(view, model, withAnimation, origin)
        (it as? PoiDetailEventsListener)?.setModelAndShow(view, model, withAnimation)
    }

}
