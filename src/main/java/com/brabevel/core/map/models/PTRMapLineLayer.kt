/*
 * Keeps line styling for one map layer and mirrors it onto a Mapbox LineLayer. Setters update the
 * native layer when it exists and always store the value. getMapboxLayer builds the LineLayer once
 * from the stored values and returns that cached instance afterwards.
 */
package com.brabevel.core.map.models

import android.graphics.Color
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.layers.LineLayer
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.sources.Source
import com.brabevel.core.map.views.PTRMapFragment
import java.util.UUID

class PTRMapLineLayer(override val identifier: String = UUID.randomUUID().toString()) : PTRMapLayer(identifier) {

    var lineColor = Color.BLUE
        set(value) {
            mapboxLayer?.setProperties(
                    PropertyFactory.lineColor(value)
            )
            field = value
        }

    var lineOffset = 0.0f
        set(value) {
            // The line offset shifts the line sideways from its geometry. The default of 0 draws
            // the line on the geometry itself.
            mapboxLayer?.setProperties(
                    PropertyFactory.lineOffset(value)
            )
            field = value
        }

    var lineOpacity = 1.0f
        set(value) {
            mapboxLayer?.setProperties(
                    PropertyFactory.lineOpacity(value)
            )
            field = value
        }

    var lineWidth = 1f
        set(value) {
            mapboxLayer?.setProperties(
                    PropertyFactory.lineWidth(value)
            )
            field = value
        }

    override fun getMapboxLayer(source: Source): Layer {
        // The layer is cached after its first creation, so the source passed on any later call is
        // ignored.
        mapboxLayer?.let {
            return it
        }
        mapboxLayer = LineLayer(internalIdentifier, source.id).withProperties(
                PropertyFactory.lineColor(lineColor),
                PropertyFactory.lineOffset(lineOffset),
                PropertyFactory.lineOpacity(lineOpacity),
                PropertyFactory.lineWidth(lineWidth)
        )
        // Zoom bounds stored before creation are copied onto the new layer here.
        mapboxLayer?.maxZoom = maxZoom
        mapboxLayer?.minZoom = minZoom
        return mapboxLayer!!
    }

    /**
     * These overrides forward zoom changes made after creation to the native LineLayer.
     */
    override var maxZoom = PTRMapFragment.defaultMaximumZoomLevel.toFloat()
        set(value) {
            mapboxLayer?.maxZoom = value
            field = value
        }

    override var minZoom = PTRMapFragment.defaultMinimumZoomLevel.toFloat()
        set(value) {
            mapboxLayer?.minZoom = value
            field = value
        }
}
