/*
 * Packs a category selection for broadcast: on invoke, a listener that is a SearchEventsListener
 * receives the stored category, and other listener types are ignored.
 */
package com.brabevel.core.map.views.search

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.SearchEventsListener
import com.brabevel.core.poi.models.PoiCategory

internal class SearchCategoryClickAction(
    private val category: PoiCategory
) : (PTRListener) -> Unit {

    override fun invoke(it: PTRListener) {
        (it as? SearchEventsListener)?.onSearchEventPoiCategorySelected(category)
    }

}
