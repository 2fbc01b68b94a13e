package com.brabevel.core.map.views

import com.brabevel.core.poi.models.PoiCategory

/**
 * Runs once the widget's components show after a category request: opens the category's POIs in
 * the search sheet.
 */
internal class ShowPoiCategoryPendingAction(
    private val fragment: PTRMapWidgetFragment,
    private val category: PoiCategory
) : () -> Unit {
    override fun invoke() {
        fragment.searchFragment?.onCategoryClicked(category)
    }
}
