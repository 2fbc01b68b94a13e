package com.brabevel.core.map.views

/**
 * Retry restarts the whole flow from the site index through showSite.
 */
internal class ShowPoiCategoryBySiteIdRetryAction(private val siteIndex: Int, private val type: PTRMapAnimationType, private val fragment: PTRMapWidgetFragment, private val onComplete: (String?) -> Unit) : () -> Unit {
    override fun invoke() {
        fragment.showSite(siteIndex, type, onComplete)
    }
}
