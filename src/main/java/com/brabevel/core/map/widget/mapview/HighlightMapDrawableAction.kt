/*
 * Holds the drawable and whether to scroll to it, and queues a HighlightMapDrawableRunnable on the
 * fragment's executor when invoked.
 */
package com.brabevel.core.map.widget.mapview

import com.brabevel.core.map.ui.MapDrawable

internal class HighlightMapDrawableAction(val fragment: PTRMapFragment, val mapDrawable: MapDrawable, val shouldScroll: Boolean) : () -> Unit {
    override fun invoke() {
        fragment.executor.execute(HighlightMapDrawableRunnable(this))
    }
}
