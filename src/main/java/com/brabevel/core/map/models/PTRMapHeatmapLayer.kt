/*
 * Keeps heatmap styling for one map layer and mirrors it onto a Mapbox HeatmapLayer. Each setter
 * pushes the new value to the native layer if it exists and then stores it. Values set before that
 * point are therefore kept and applied when getMapboxLayer first builds the layer. After that, the
 * one cached layer is reused and only the setters change it.
 */
package com.brabevel.core.map.models

import android.graphics.Color
import com.mapbox.mapboxsdk.style.layers.HeatmapLayer
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.sources.Source
import com.brabevel.core.map.views.PTRMapFragment
import java.util.UUID

class PTRMapHeatmapLayer(override val identifier: String = UUID.randomUUID().toString()) : PTRMapLayer(identifier) {

    var heatmapColor = Color.RED
        set(value) {
            // When mapboxLayer is still null, the value is only stored here and is read again when
            // getMapboxLayer creates the layer.
            mapboxLayer?.setProperties(
                    PropertyFactory.heatmapColor(value)
            )
            field = value
        }

    var heatmapOpacity = 1.0f
        set(value) {
            mapboxLayer?.setProperties(
                    PropertyFactory.heatmapOpacity(value)
            )
            field = value
        }

    var heatmapRadius = 2f
        set(value) {
            mapboxLayer?.setProperties(
                    PropertyFactory.heatmapRadius(value)
            )
            field = value
        }

    var heatmapWeight = 1.0f
        set(value) {
            mapboxLayer?.setProperties(
                    PropertyFactory.heatmapWeight(value)
            )
            field = value
        }

    var heatmapIntensity = 1f
        set(value) {
            mapboxLayer?.setProperties(
                    PropertyFactory.heatmapIntensity(value)
            )
            field = value
        }

    override fun getMapboxLayer(source: Source): Layer {
        // The layer is built once. Later calls return the cached instance even if a different
        // source is passed, so it stays bound to the first source's id.
        mapboxLayer?.let {
            return it
        }
        mapboxLayer = HeatmapLayer(internalIdentifier, source.id).withProperties(
                PropertyFactory.heatmapColor(heatmapColor),
                PropertyFactory.heatmapOpacity(heatmapOpacity),
                PropertyFactory.heatmapRadius(heatmapRadius),
                PropertyFactory.heatmapWeight(heatmapWeight),
                PropertyFactory.heatmapIntensity(heatmapIntensity)
        )
        // The zoom range is set on the layer itself rather than through PropertyFactory, using the
        // stored fields so that earlier changes take effect.
        mapboxLayer?.maxZoom = maxZoom
        mapboxLayer?.minZoom = minZoom
        return mapboxLayer!!
    }

    /**
     * These overrides of the base zoom fields add setters, so zoom changes made after creation
     * also reach the Mapbox layer.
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
