/*
 * Search sheet callbacks; both have empty default bodies, so implementers override only what they
 * need.
 */
package com.brabevel.core.map.widget.search

import com.brabevel.core.poi.models.PoiContainer

interface PTRSearchFragmentListener {

    fun onSearchInput(searchQuery: String){}

    fun onSearchRowEvent(fragment: PTRSearchFragment, poiContainer: PoiContainer, event: SearchResultRowEvent){}
}
