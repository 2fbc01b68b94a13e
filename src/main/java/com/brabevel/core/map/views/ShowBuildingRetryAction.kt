/*
 * Retries by calling fragment.showSite with the stored site index, animation and callback, so the
 * work starts over at the site.
 */
package com.brabevel.core.map.views

internal class ShowBuildingRetryAction (
    private val fragment: PTRMapWidgetFragment,
    private val index: Int,
    private val animationType: PTRMapAnimationType,
    private val callback: (String?) -> Unit
): () -> Unit
{
    override fun invoke()
    {
        fragment.showSite(
            index = index,
            animationType = animationType,
            callback = callback)
    }
}
