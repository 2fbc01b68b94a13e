/*
 * Retries a level by showing the site that owns its building, with the stored animation and the
 * callback passed as onComplete.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Level

internal class ShowLevelRetryAction(
    private val level: Level,
    private val fragment: PTRMapWidgetFragment,
    private val animationType: PTRMapAnimationType,
    private val callback: (String?) -> Unit
) : () -> Unit
{
    override fun invoke()
    {
        // If the level has no building, or the building has no site, nothing happens and the
        // callback is never called.
        level.building
            ?.let {
                if(it.site != null)
                    fragment.showSite(it.site!!,
                    animationType = animationType,
                    onComplete = callback)
            }
    }
}
