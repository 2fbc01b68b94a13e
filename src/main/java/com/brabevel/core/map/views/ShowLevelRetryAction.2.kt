/*
 * Retry action that calls showSite on the fragment again with the stored site id, animation type
 * and optional callback.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError

class ShowLevelRetryAction(private val siteId: Int,
                           private val type: PTRMapAnimationType,
                           private val fragment: PTRMapWidgetFragment,
                           private val callback: ((PTRBaseError?) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        fragment.showSite(siteId, type, callback)
    }
}
