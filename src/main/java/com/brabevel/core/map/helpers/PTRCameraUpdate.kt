package com.brabevel.core.map.helpers

import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdate
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap

/**
 * A camera update whose parts can still be changed after it is made. A part left null keeps the
 * map's current value when the update is applied.
 */
class PTRCameraUpdate(
    var bearing: Double? = null,
    var target: LatLng? = null,
    var tilt: Double? = null,
    var zoom: Double? = null,
    var padding: DoubleArray? = null
) : CameraUpdate {

    override fun getCameraPosition(mapboxMap: MapboxMap): CameraPosition {
        val builder = CameraPosition.Builder(mapboxMap.cameraPosition)
        bearing?.let { builder.bearing(it) }
        target?.let { builder.target(it) }
        tilt?.let { builder.tilt(it) }
        zoom?.let { builder.zoom(it) }
        padding?.let { builder.padding(it) }
        return builder.build()
    }
}
