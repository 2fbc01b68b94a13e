/*
 * Adapts a category click into a plain function value by forwarding each clicked PoiCategory to
 * the owning fragment's onCategoryClicked.
 */
package com.brabevel.core.map.views.search

import com.brabevel.core.poi.models.PoiCategory

internal class CategoryClickAdapterAction(
    private val fragment: SearchFragment
) : (PoiCategory) -> Unit {

    override fun invoke(poiCategory: PoiCategory) {
        fragment.onCategoryClicked(poiCategory)
    }

}
