/*
 * Queues a RefreshMapDrawableRunnable for the single drawable on the fragment's executor when
 * invoked.
 */
package com.brabevel.core.map.widget.mapview

import com.brabevel.core.map.ui.MapDrawable

internal class RefreshMapDrawableAction(val fragment: PTRMapFragment, val mapDrawableToRefresh: MapDrawable) : () -> Unit {
    override fun invoke() {
        fragment.executor.execute(RefreshMapDrawableRunnable(this))
    }
}
