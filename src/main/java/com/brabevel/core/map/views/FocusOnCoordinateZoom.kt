/*
 * Task that zooms the map fragment to the stored latitude and longitude.
 */
package com.brabevel.core.map.views

import com.brabevel.core.geometry.GeoPoint

internal class FocusOnCoordinateZoom(
    private val fragment: PTRMapWidgetFragment,
    private val latitude: Double,
    private val longitude: Double,
    private val callback: ((String?) -> Unit)?,
) : () -> Unit? {
    override fun invoke(): Unit? {
        // Yields null without zooming when there is no map fragment, and Unit once zoomToLocation
        // has been called.
        val mapFragment = fragment.mapFragment ?: return null
        val geoPoint = GeoPoint(latitude, longitude)
        mapFragment.zoomToLocation(geoPoint, callback ?: {})
        return Unit
    }

}
