/*
 * Asks SearchEventsListener listeners to show details for the stored POI, sending the
 * origin-tagged callback with Search as origin and then the plain one, so each such listener gets
 * both calls in that order.
 */
package com.brabevel.core.map.views.search

import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PTRSearchAction
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.models.events_listeners.SearchEventsListener

internal class SearchPoiClickAction(
    private val model: PoiDetailsModel
) : (PTRListener) -> Unit {

    override fun invoke(it: PTRListener) {
        (it as? SearchEventsListener)?.onSearchEventForPoiWithOrigin(PTRSearchAction.ShowPoiDetail, model, PTRPoiEventOrigin.Search)
        (it as? SearchEventsListener)?.onSearchEventForPoi(PTRSearchAction.ShowPoiDetail, model)
    }

}
