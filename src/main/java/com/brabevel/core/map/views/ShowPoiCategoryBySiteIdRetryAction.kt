package com.brabevel.core.map.views

/**
 * Retry restarts the whole flow from the site id through showSite.
 */
internal class ShowPoiCategoryBySiteIdRetryAction(private val siteId: Int, private val type: PTRMapAnimationType, private val fragment: PTRMapWidgetFragment, private val onComplete: (String?) -> Unit) : () -> Unit {
    override fun invoke() {
        fragment.showSite(siteId, type, onComplete)
    }
}
