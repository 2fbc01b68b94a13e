/*
 * Re-applies a drawable to the view already stored under its identifier through
 * doRefreshMapDrawable. If the handler, its map or that view is missing, it logs a warning
 * instead.
 */
package com.brabevel.core.map.widget.mapview

import com.brabevel.core.nativecore.wrappers.Plog

internal class RealignMapDrawableRunnable(private val action: RealignMapDrawableAction) : Runnable {
    override fun run() {
        action.fragment.mapDrawableHandler?.mapDrawableMap?.get(action.mapDrawable.identifier)?.let {
            action.fragment.mapDrawableHandler?.doRefreshMapDrawable(action.mapDrawable, it)
        } ?: Plog.w("No existing view found for mapDrawable with identifier ${action.mapDrawable.identifier}")
    }
}
