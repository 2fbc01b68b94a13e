/*
 * Action that calls showSite again with the stored site id, animation type and result callback.
 */
package com.brabevel.core.map.views

internal class FocusOnCoordinateRetry(
    private val fragment: PTRMapWidgetFragment,
    private val siteId: Int,
    private val animationType: PTRMapAnimationType,
    private val callback: ((String?) -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        fragment.showSite(
            siteId = siteId,
            animationType = animationType,
            callback = callback,
        )
    }

}
