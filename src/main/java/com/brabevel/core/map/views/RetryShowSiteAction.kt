/*
 * Captures a site id, an animation type and a callback so the fragment's showSite call can run
 * later. An absent callback is replaced by a no-op.
 */
package com.brabevel.core.map.views

import callbacks.PTRCallback

internal class RetryShowSiteAction(
    private val siteId: Int,
    private val animationType: PTRMapAnimationType,
    private val fragment: PTRMapWidgetFragment,
    private val onComplete: PTRCallback<String?>?,
) : () -> Unit {
    override fun invoke() {
        fragment.showSite(siteId, animationType, onComplete ?: RetryShowSiteDefaultCallback)
    }
}
