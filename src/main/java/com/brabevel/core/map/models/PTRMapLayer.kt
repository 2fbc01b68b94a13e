/*
 * Provides a shared base for map layers that each own a lazily created Mapbox Layer, plus
 * companion helpers for naming and recognising those layers. A subclass builds its native layer in
 * getMapboxLayer and stores it in mapboxLayer, which updateLevel and the subclass setters then act
 * on. Native ids combine one random prefix per class load with the caller's identifier, so layers
 * made here can be told apart from other layers in the style.
 */
package com.brabevel.core.map.models

import com.mapbox.mapboxsdk.style.layers.CircleLayer
import com.mapbox.mapboxsdk.style.layers.FillExtrusionLayer
import com.mapbox.mapboxsdk.style.layers.FillLayer
import com.mapbox.mapboxsdk.style.layers.HeatmapLayer
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.layers.LineLayer
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.Source
import com.brabevel.core.management.models.Level
import com.brabevel.core.map.views.PTRMapFragment
import java.util.UUID

abstract class PTRMapLayer constructor(open val identifier: String = UUID.randomUUID().toString()) {

    /**
     * This is lazy because subclasses override identifier. Reading it while the base class is
     * being constructed would see the subclass field before it is set.
     */
    val internalIdentifier: String by lazy {
        PTRMapLayer.getInternalIdentifier(identifier)
    }

    /**
     * This stays null until a subclass's getMapboxLayer runs. Callers use safe calls, so changes
     * made before then are only stored.
     */
    internal var mapboxLayer: Layer? = null

    open var minZoom = PTRMapFragment.defaultMinimumZoomLevel.toFloat()
    open var maxZoom = PTRMapFragment.defaultMaximumZoomLevel.toFloat()

    var isVisible = true

    internal abstract fun getMapboxLayer(source: Source) : Layer

    /**
     * Does nothing when the level is null or the native layer has not been built yet.
     */
    internal fun updateLevel(level: Level?) {
        if (level != null) {
            mapboxLayer?.let {
                it.updateLevel(level)
            }
        }
    }

    companion object {

        /**
         * This is created once when the companion is initialised, so every layer in one run shares
         * it and a new run gets a different one.
         */
        private val instancePrefix = UUID.randomUUID().toString()

        /**
         * For example, the identifier "roads" becomes "<prefix>_roads_ptr", which is the form
         * isCustomDrawingLayer checks against.
         */
        fun getInternalIdentifier(identifier: String) : String {
            return "${instancePrefix}_${identifier}_ptr"
        }

        internal fun getLayerSourceId(layer: Layer): String {
            return when (layer) {
                is SymbolLayer -> {
                    (layer as SymbolLayer).sourceId
                }
                is FillLayer -> {
                    (layer as FillLayer).sourceId
                }
                is FillExtrusionLayer -> {
                    (layer as FillExtrusionLayer).sourceId
                }
                is CircleLayer -> {
                    (layer as CircleLayer).sourceId
                }
                is LineLayer -> {
                    (layer as LineLayer).sourceId
                }
                is HeatmapLayer -> {
                    (layer as HeatmapLayer).sourceId
                }
                else -> ""
            }
        }

        /**
         * Determines whether the layer is a custom drawing layer, i.e. whether its id
         * starts with this instance's prefix.
         */
        internal fun isCustomDrawingLayer(layer: Layer) : Boolean {
            return layer.id.startsWith(instancePrefix)
        }
    }
}
