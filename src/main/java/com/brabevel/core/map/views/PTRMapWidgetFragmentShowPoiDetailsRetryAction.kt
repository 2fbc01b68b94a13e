/*
 * Retries by showing the site again by its numeric id with the stored animation. A null callback
 * becomes an empty one.
 */
package com.brabevel.core.map.views

internal class PTRMapWidgetFragmentShowPoiDetailsRetryAction(
private val siteId: Int,
private val animationType: PTRMapAnimationType,
private val fragment: PTRMapWidgetFragment,
private val callback: ((String?) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        fragment.showSite(
            siteId,
            animationType,
            callback ?: PTRMapWidgetFragmentShowPoiDetailsRetryNoOpCallback
        )
    }
}
