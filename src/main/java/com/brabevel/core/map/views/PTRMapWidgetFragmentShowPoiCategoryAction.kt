package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError

/**
 * Closes any open path and POI details before the category lookup.
 * ShowPoiCategoryBySiteIdResultHandler receives the lookup result, together with the site and
 * animation.
 */
internal class PTRMapWidgetFragmentShowPoiCategoryAction(
    private val siteId: Int,
    private val animationType: PTRMapAnimationType,
    private val fragment: PTRMapWidgetFragment,
    private val identifier: String,
    private val callback: ((String?) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        fragment.userInteractionOccurred = true
        fragment.closePathAndPoiDetails()
        fragment.ptrMapWidgetDataManager.getPoiCategoryBySiteId(
            siteId,
            identifier
        ) { site, category, error ->
            ShowPoiCategoryBySiteIdResultHandler(siteId, animationType, fragment, callback ?: {})
                .invoke(site, category as com.brabevel.core.poi.models.PoiCategory?, error)
        }
    }
}
