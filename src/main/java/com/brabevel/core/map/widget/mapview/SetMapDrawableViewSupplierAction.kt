/*
 * Queues a SetMapDrawableViewSupplierRunnable carrying the new view supplier on the fragment's
 * executor, so the swap happens there when invoked.
 */
package com.brabevel.core.map.widget.mapview

import com.brabevel.core.map.widget.drawable.MapDrawableViewSupplier

internal class SetMapDrawableViewSupplierAction(val fragment: PTRMapFragment, val mapDrawableViewSupplier: MapDrawableViewSupplier) : () -> Unit {
    override fun invoke() {
        fragment.executor.execute(SetMapDrawableViewSupplierRunnable(this))
    }
}
