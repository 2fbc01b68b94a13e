/*
 * Queues a SetMapDrawableEventHandlerRunnable carrying the new event handler on the fragment's
 * executor, so the swap happens there when invoked.
 */
package com.brabevel.core.map.widget.mapview

import com.brabevel.core.map.widget.drawable.MapDrawableEventHandler

internal class SetMapDrawableEventHandlerAction(val fragment: PTRMapFragment, val mapDrawableEventHandler: MapDrawableEventHandler) : () -> Unit {
    override fun invoke() {
        fragment.executor.execute(SetMapDrawableEventHandlerRunnable(this))
    }
}
