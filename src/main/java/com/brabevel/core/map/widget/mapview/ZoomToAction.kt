/*
 * Switches the map data handler to the location's level when the location has one, then posts a
 * ZoomToRunnable to the map canvas and returns post's result.
 */
package com.brabevel.core.map.widget.mapview

import com.brabevel.core.positioning.model.Location

internal class ZoomToAction(
        val mapFragment: PTRMapFragment,
        val location: Location,
        val zoomLevel: Float
) : () -> Boolean
{
    override fun invoke(): Boolean {

        location.level?.let {
            mapFragment.mapDataHandler?.set(it)}
        return mapFragment.mapCanvas.post (
                ZoomToRunnable(this)
        )
    }
}
