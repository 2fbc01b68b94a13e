/*
 * Queues an AddMapDrawablesRunnable carrying the whole collection on the fragment's executor when
 * invoked.
 */
package com.brabevel.core.map.widget.mapview

import com.brabevel.core.map.ui.MapDrawable

internal class AddMapDrawablesAction(val fragment: PTRMapFragment, val mapDrawables: Collection<MapDrawable>) : () -> Unit {
    override fun invoke() {
        fragment.executor.execute(AddMapDrawablesRunnable(this))
    }
}
