/*
 * Used as a retry action. Each call asks the fragment to show the site again.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError

/**
 * Retry action that re-invokes showSite on the fragment.
 */
class ShowSiteRetryAction(
    private val fragment: PTRMapWidgetFragment,
    private val siteId: Int,
    private val animationType: PTRMapAnimationType,
    private val callback: (PTRBaseError?) -> Unit
) : () -> Unit {
    override fun invoke() {
        // Each retry reuses the siteId, animationType and callback captured at construction.
        fragment.showSite(siteId, animationType, callback)
    }
}
