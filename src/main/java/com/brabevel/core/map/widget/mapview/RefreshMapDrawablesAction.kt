/*
 * Queues a RefreshMapDrawablesRunnable carrying the whole collection on the fragment's executor
 * when invoked.
 */
package com.brabevel.core.map.widget.mapview

import com.brabevel.core.map.ui.MapDrawable

internal class RefreshMapDrawablesAction(val fragment: PTRMapFragment, val mapDrawablesToRefresh: Collection<MapDrawable>) : () -> Unit  {
    override fun invoke() {
        fragment.executor.execute(RefreshMapDrawablesRunnable(this))
    }
}
