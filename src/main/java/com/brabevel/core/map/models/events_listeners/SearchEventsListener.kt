/*
 * Declares callbacks for search text input, result rows, search readiness for a site, POI actions,
 * category selection and layout state changes; every member has an empty default body, so
 * implementers override only what they need.
 */
package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRSearchAction
import com.brabevel.core.map.models.PTRSearchLayoutState
import com.brabevel.core.map.models.PoiDetailsModel
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.poi.models.PoiCategory

interface SearchEventsListener : PTRListener {

    fun onSearchInput(searchInput: String) {}
    fun onSearchRowEvent(poiViewModel: SearchItemViewModel.PoiViewModel) {}
    fun onSearchEventSearchReady(site: Site) {}
    fun onSearchEventForPoi(action: PTRSearchAction, poiDetailsModel: PoiDetailsModel) {}
    /**
     * Same as onSearchEventForPoi plus an origin, which defaults to PTRPoiEventOrigin.Unknown when
     * omitted; neither default body calls the other, so an implementer that needs both must
     * override both.
     */
    fun onSearchEventForPoiWithOrigin(action: PTRSearchAction, poiDetailsModel: PoiDetailsModel, origin: PTRPoiEventOrigin = PTRPoiEventOrigin.Unknown) {}
    fun onSearchEventPoiCategorySelected(selectedCategory: PoiCategory) {}
    fun onSearchEventLayoutStateChange(layoutState: PTRSearchLayoutState) {}

}
