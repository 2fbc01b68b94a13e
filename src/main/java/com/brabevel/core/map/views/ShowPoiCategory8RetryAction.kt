package com.brabevel.core.map.views

/**
 * Retry restarts the whole flow from the site index through showSite.
 */
internal class ShowPoiCategory8RetryAction(private val siteIndex: Int, private val type: PTRMapAnimationType, private val fragment: PTRMapWidgetFragment, private val onComplete: (String?) -> Unit) : () -> Unit {
    override fun invoke() {
        fragment.showSite(siteIndex, type, onComplete)
    }
}
