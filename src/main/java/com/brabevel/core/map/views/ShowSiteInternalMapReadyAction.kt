/*
 * Runs when the OB task handler calls it and passes the fragment's map show result for the site to
 * the caller's callback.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError

/**
 * Delegates to mapFragment.show() once the OB task handler runs it.
 */
class ShowSiteInternalMapReadyAction(
    private val fragment: PTRMapWidgetFragment,
    private val site: Site,
    private val animationType: PTRMapAnimationType,
    private val callback: (PTRBaseError?) -> Unit
) : () -> Unit? {
    override fun invoke(): Unit? {
        // If mapFragment is null, this returns null and the callback is never called.
        return fragment.mapFragment?.show(site, animationType) { error ->
            callback(error)
        }
    }
}
