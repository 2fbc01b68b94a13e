/*
 * Queues an AddMapDrawableRunnable built from this action on the fragment's executor when invoked.
 */
package com.brabevel.core.map.widget.mapview

import com.brabevel.core.map.ui.MapDrawable

internal class AddMapDrawableAction(val fragment: PTRMapFragment, val mapDrawable: MapDrawable) : () -> Unit {
    override fun invoke() {
        fragment.executor.execute(AddMapDrawableRunnable(this))
    }
}
