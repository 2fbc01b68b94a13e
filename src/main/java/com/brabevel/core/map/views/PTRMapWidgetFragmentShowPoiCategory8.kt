package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError

/**
 * Closes any open path and POI details before the category lookup.
 * PTRMapWidgetFragmentShowPoiCategory81 receives the lookup result, together with the site and
 * animation.
 */
internal class PTRMapWidgetFragmentShowPoiCategory8(
    private val siteId: Int,
    private val animationType: PTRMapAnimationType,
    private val fragment: PTRMapWidgetFragment,
    private val identifier: String,
    private val callback: ((PTRBaseError?) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        fragment.userInteractionOccurred = true
        fragment.closePathAndPoiDetails()
        fragment.ptrMapWidgetDataManager.getPoiCategoryBySiteId(
            siteId,
            identifier,
            PTRMapWidgetFragmentShowPoiCategory81(
                siteId,
                animationType,
                fragment,
                callback
            )
        )
    }
}
