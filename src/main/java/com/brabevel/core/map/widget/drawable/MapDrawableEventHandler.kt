package com.brabevel.core.map.widget.drawable

import android.view.View
import com.brabevel.core.map.ui.LineMapDrawable
import com.brabevel.core.map.ui.MapDrawable
import com.brabevel.core.map.ui.MapDrawableState
import com.qozix.tileview.paths.BasicPathView

/**
 * A helper class to be used in [PTRMapFragment] for handling events related to a
 * user interaction
 *
 * Used for callbacks when user interacts with map elements from the UI.
 */
interface MapDrawableEventHandler {

    /**
     * Invoked when a user interaction with a certain item is detected on UI level.
     *
     * @param mapDrawable The map drawable that was interacted with by the user.
     * @param view The [View] representation of the interacted map object
     * @param state The current [MapDrawableState] of the interacted object
     */
    fun onMapDrawableClick(mapDrawable: MapDrawable, view: View, state: MapDrawableState?)

    /**
     * Invoked when a line drawable is interacted by the user in UI level
     */
    fun onMapLineDrawableClick(lineMapDrawable: LineMapDrawable, path: BasicPathView.b_2)

    /**
     * Invoked when a user interacts with an area drawn on the map view
     *
     * @param mapDrawable Map drawable that is interacted by the user
     * @param view The [View] representation of the interacted area
     */
    fun onMapRegionDrawableClick(mapDrawable: MapDrawable, view: View)
}
