/*
 * Callbacks that MapDrawableHandler uses to turn drawables into views or paths. A null return
 * means nothing is drawn, and the state is null for drawables that were never highlighted or
 * unhighlighted.
 */
package com.brabevel.core.map.widget.drawable

import android.view.View

import com.brabevel.core.map.ui.LineMapDrawable
import com.brabevel.core.map.ui.MapDrawable
import com.brabevel.core.map.ui.MapDrawableState
import com.qozix.tileview.paths.BasicPathView

interface MapDrawableViewSupplier {

    fun viewForMapDrawable(
        mapDrawable: MapDrawable,
        state: MapDrawableState?
    ): View?

    fun viewForRegionMapDrawable(
        regionDrawable: MapDrawable,
        state: MapDrawableState?
    ): BasicPathView.DrawablePath?

    fun lineViewForMapDrawable(
        lineDrawable: LineMapDrawable,
        state: MapDrawableState?
    ): BasicPathView.DrawablePath?

}
