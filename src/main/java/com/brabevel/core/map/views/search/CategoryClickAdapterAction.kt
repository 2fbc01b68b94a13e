package com.brabevel.core.map.views.search

import functional.StateReducer
import com.brabevel.core.poi.models.PoiCategory

internal class CategoryClickAdapterAction(
    private val fragment: SearchFragment
) : StateReducer<PoiCategory, Unit> {

    /**
     * Passes the clicked category to the fragment unchanged.
     */
    override fun invoke(poiCategory: PoiCategory) {
        fragment.onCategoryClicked(poiCategory)
    }

}
