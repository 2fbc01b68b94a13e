/*
 * Models one map symbol layer: icon and text styling that feed a Mapbox SymbolLayer. Most
 * properties have setters that first push the new value to the live engine layer, if one exists,
 * and then store it, so values set earlier are applied later when getMapboxLayer builds the layer.
 * On construction the fields are seeded from PTRMapFragment.defaultLayerForSelection on the main
 * thread, and a background caller waits until that finishes. getMapboxLayer builds the engine
 * layer once from the current fields, caches it in mapboxLayer, and returns that cached layer on
 * every later call.
 */
package com.brabevel.core.map.models

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.Source
import com.brabevel.core.map.views.PTRMapFragment
import com.brabevel.core.util.PointrExecutor
import java.util.UUID
import java.util.concurrent.FutureTask

/**
 * The identifier defaults to a random UUID string, so layers created without one get distinct
 * identifiers.
 */
class PTRMapSymbolLayer(
        override val identifier: String = UUID.randomUUID().toString()
) : PTRMapLayer(identifier) {

    // Initial values; the init block replaces them with the default selection layer's values where present.
    var iconAnchor: PTRMapLayerItemAnchorType = PTRMapLayerItemAnchorType.center
        set(value) {
            // The engine takes hyphenated corner names, so the enum is converted first; for
            // example, bottomRight is sent as "bottom-right". While mapboxLayer is null, only the
            // field changes and getMapboxLayer applies it later.
            mapboxLayer?.setProperties(PropertyFactory.iconAnchor(anchorToEngine(value)))
            field = value
        }
    var iconIgnorePlacement: Boolean = false
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.iconIgnorePlacement(value))
            field = value
        }
    var iconImage: Drawable? = null
    /**
     * The engine receives this string as the icon-image value.
     */
    var iconImageIdentifier: String = ""
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.iconImage(value))
            field = value
        }
    var iconOffset: Array<Float> = arrayOf(0F, 0F)
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.iconOffset(value))
            field = value
        }
    var iconOpacity: Float = 1F
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.iconOpacity(value))
            field = value
        }
    var iconOptional: Boolean = false
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.iconOptional(value))
            field = value
        }
    var iconPadding: Float = 2F
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.iconPadding(value))
            field = value
        }
    var iconSize: Float = 1F
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.iconSize(value))
            field = value
        }
    var iconTextFitPadding: Array<Float> = arrayOf(0F, 0F, 0F, 0F)
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.iconTextFitPadding(value))
            field = value
        }
    var textMaxWidth: Float = 10F
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.textMaxWidth(value))
            field = value
        }
    var textField: String = "name"
        set(value) {
            // Expression.get makes the label read the feature property named by this string, so
            // the default "name" labels each feature with its own "name" property.
            mapboxLayer?.setProperties(PropertyFactory.textField(Expression.get(value)))
            field = value
        }
    var textColor: Int = Color.BLACK
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.textColor(value))
            field = value
        }
    var textSize: Float = 16F
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.textSize(value))
            field = value
        }
    var textAnchor: PTRMapLayerItemAnchorType = PTRMapLayerItemAnchorType.center
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.textAnchor(value.toString()))
            field = value
        }
    var textAllowOverlap: Boolean = false
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.textAllowOverlap(value))
            field = value
        }
    var textOffset: Array<Float> = arrayOf(0F, 0F)
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.textOffset(value))
            field = value
        }
    var textOptional: Boolean = false
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.textOptional(value))
            field = value
        }
    var textPadding: Float = 2F
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.textPadding(value))
            field = value
        }
    var textOpacity: Float = 1F
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.textOpacity(value))
            field = value
        }
    var textIgnorePlacement: Boolean = false
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.textIgnorePlacement(value))
            field = value
        }
    var iconAllowOverlap: Boolean = false
        set(value) {
            mapboxLayer?.setProperties(PropertyFactory.iconAllowOverlap(value))
            field = value
        }

    /**
     * Zoom limits go through setMaxZoom and setMinZoom on the layer rather than through
     * setProperties.
     */
    override var maxZoom: Float = PTRMapFragment.defaultMaximumZoomLevel.toFloat()
        set(value) {
            mapboxLayer?.setMaxZoom(value)
            field = value
        }
    override var minZoom: Float = PTRMapFragment.defaultMinimumZoomLevel.toFloat()
        set(value) {
            mapboxLayer?.setMinZoom(value)
            field = value
        }

    /**
     * anchorToEngine turns the four corners into hyphenated strings and passes every other
     * constant on by its name.
     */
    enum class PTRMapLayerItemAnchorType {
        center,
        left,
        right,
        top,
        bottom,
        topLeft,
        topRight,
        bottomLeft,
        bottomRight
    }

    /**
     * The defaults must be applied on the main thread. A caller already on it runs them directly.
     * Any other thread posts a FutureTask to the main looper and waits in get(), which rethrows a
     * failure inside the task as ExecutionException.
     */
    init {
        if (PointrExecutor.isUiThread()) {
            applyDefaultLayerProperties()
        } else {
            val task: FutureTask<Unit> = FutureTask {
                applyDefaultLayerProperties()
            }
            Handler(Looper.getMainLooper()).post(task)
            task.get() // Block until executed in UI
        }
    }

    /**
     * Example: topLeft becomes "top-left", while left stays "left" through the else branch.
     */
    private fun anchorToEngine(anchor: PTRMapLayerItemAnchorType): String = when (anchor) {
        PTRMapLayerItemAnchorType.topLeft -> "top-left"
        PTRMapLayerItemAnchorType.topRight -> "top-right"
        PTRMapLayerItemAnchorType.bottomLeft -> "bottom-left"
        PTRMapLayerItemAnchorType.bottomRight -> "bottom-right"
        else -> anchor.name
    }

    /**
     * Each constant is converted with anchorToEngine and compared, so "bottom-left" finds
     * bottomLeft and "center" finds center. When nothing matches, valueOf is used instead.
     */
    private fun anchorFromEngine(value: String): PTRMapLayerItemAnchorType =
            PTRMapLayerItemAnchorType.values().firstOrNull { anchorToEngine(it) == value }
                    ?: PTRMapLayerItemAnchorType.valueOf(value)

    // Copies the default selection layer's properties, falling back to built-in defaults where it has none.
    private fun applyDefaultLayerProperties() {
        // Each line falls back to the literal default when defaultLayerForSelection or its value
        // is null. The `as` casts are not safe casts, so a value of another type throws
        // ClassCastException. Assignment goes through the setters, which also update mapboxLayer
        // if it is already set.
        iconAllowOverlap = PTRMapFragment.defaultLayerForSelection?.getIconAllowOverlap()?.value as Boolean? ?: false
        // The engine's hyphenated anchor names and the exact enum names are accepted; any other
        // anchor string throws IllegalArgumentException.
        iconAnchor = anchorFromEngine(PTRMapFragment.defaultLayerForSelection?.getIconAnchor()?.value as String? ?: "center")
        iconIgnorePlacement = PTRMapFragment.defaultLayerForSelection?.getIconIgnorePlacement()?.value as Boolean? ?: false
        iconImageIdentifier = PTRMapFragment.defaultLayerForSelection?.getIconImage()?.value as String? ?: ""
        iconOffset = PTRMapFragment.defaultLayerForSelection?.getIconOffset()?.value as Array<Float>? ?: arrayOf(0F, 0F)
        iconOptional = PTRMapFragment.defaultLayerForSelection?.getIconOptional()?.value as Boolean? ?: false
        iconPadding = PTRMapFragment.defaultLayerForSelection?.getIconPadding()?.value as Float? ?: 2F
        iconSize = PTRMapFragment.defaultLayerForSelection?.getIconSize()?.value as Float? ?: 1F
        iconTextFitPadding = PTRMapFragment.defaultLayerForSelection?.getIconTextFitPadding()?.value as Array<Float>? ?: arrayOf(0F, 0F, 0F, 0F)

        textMaxWidth = PTRMapFragment.defaultLayerForSelection?.getTextMaxWidth()?.value as Float? ?: 10F
        // Colors are read with getColorInt, which turns the engine's color value into an Android
        // color int instead of casting the raw value.
        textColor = PTRMapFragment.defaultLayerForSelection?.getTextColor()?.getColorInt() ?: Color.BLACK
        textSize = PTRMapFragment.defaultLayerForSelection?.getTextSize()?.value as Float? ?: 16F
        // Only valueOf is used here, so the text anchor accepts only exact enum names such as
        // "topLeft". An engine-style "top-left" throws IllegalArgumentException.
        textAnchor = PTRMapLayerItemAnchorType.valueOf(PTRMapFragment.defaultLayerForSelection?.getTextAnchor()?.value as String? ?: "center")
        textAllowOverlap = PTRMapFragment.defaultLayerForSelection?.getTextAllowOverlap()?.value as Boolean? ?: false
        textOffset = PTRMapFragment.defaultLayerForSelection?.getTextOffset()?.value as Array<Float>? ?: arrayOf(0F, 0F)
        textOptional = PTRMapFragment.defaultLayerForSelection?.getTextOptional()?.value as Boolean? ?: false
        textPadding = PTRMapFragment.defaultLayerForSelection?.getTextPadding()?.value as Float? ?: 2F
        textIgnorePlacement = PTRMapFragment.defaultLayerForSelection?.getTextIgnorePlacement()?.value as Boolean? ?: false

        // The fallback is used only when there is no default selection layer, because the layer's
        // zoom getters return a plain float.
        maxZoom = PTRMapFragment.defaultLayerForSelection?.getMaxZoom() ?: PTRMapFragment.defaultMaximumZoomLevel.toFloat()
        minZoom = PTRMapFragment.defaultLayerForSelection?.getMinZoom() ?: PTRMapFragment.defaultMinimumZoomLevel.toFloat()
    }

    /**
     * The first call builds the layer, and later calls return the cached mapboxLayer. The source
     * is then ignored, even if it differs from the one used for the first build.
     */
    override fun getMapboxLayer(source: Source): Layer {
        this.mapboxLayer?.let {
            return it
        }

        // The engine layer is keyed by internalIdentifier and bound to the given source's id.
        val layer = SymbolLayer(internalIdentifier, source.id)

        val iconAllowOverlapProperty = PropertyFactory.iconAllowOverlap(iconAllowOverlap)
        val iconAnchorProperty = PropertyFactory.iconAnchor(anchorToEngine(iconAnchor))
        val iconIgnorePlacementProperty = PropertyFactory.iconIgnorePlacement(iconIgnorePlacement)
        val iconImageProperty = PropertyFactory.iconImage(iconImageIdentifier)
        val iconOffsetProperty = PropertyFactory.iconOffset(iconOffset)
        val iconOptionalProperty = PropertyFactory.iconOptional(iconOptional)
        val iconPaddingProperty = PropertyFactory.iconPadding(iconPadding)
        val iconSizeProperty = PropertyFactory.iconSize(iconSize)
        val iconTextFitPaddingProperty = PropertyFactory.iconTextFitPadding(iconTextFitPadding)

        // Opacity is not seeded from the default selection layer, so it keeps its initial 1 unless
        // it was set directly.
        val iconOpacityProperty = PropertyFactory.iconOpacity(iconOpacity)

        val textMaxWidthProperty = PropertyFactory.textMaxWidth(textMaxWidth)
        val textColorProperty = PropertyFactory.textColor(textColor)
        val textSizeProperty = PropertyFactory.textSize(textSize)
        val textAnchorProperty = PropertyFactory.textAnchor(textAnchor.toString())
        val textAllowOverlapProperty = PropertyFactory.textAllowOverlap(textAllowOverlap)
        val textOffsetProperty = PropertyFactory.textOffset(textOffset)
        val textOptionalProperty = PropertyFactory.textOptional(textOptional)
        val textPaddingProperty = PropertyFactory.textPadding(textPadding)
        val textOpacityProperty = PropertyFactory.textOpacity(textOpacity)
        val textIgnorePlacementProperty = PropertyFactory.textIgnorePlacement(textIgnorePlacement)

        // textField names a feature property, so the label text is read from each feature rather
        // than taken as a literal.
        val textFieldProperty = PropertyFactory.textField(Expression.get(textField))
        // The default layer's whole font property value is reused when present. Otherwise a
        // single-font stack is used.
        val textFontProperty = PTRMapFragment.defaultLayerForSelection?.getTextFont()
                ?: PropertyFactory.textFont(arrayOf("Arial Unicode MS Regular"))

        // withProperties returns the same SymbolLayer. Storing it here makes later setter calls
        // update the live layer.
        this.mapboxLayer = layer.withProperties(
                iconAllowOverlapProperty,
                iconAnchorProperty,
                iconIgnorePlacementProperty,
                iconImageProperty,
                iconOffsetProperty,
                iconOptionalProperty,
                iconPaddingProperty,
                iconSizeProperty,
                iconTextFitPaddingProperty,

                iconOpacityProperty,

                textMaxWidthProperty,
                textColorProperty,
                textSizeProperty,
                textAnchorProperty,
                textAllowOverlapProperty,
                textOffsetProperty,
                textOptionalProperty,
                textPaddingProperty,
                textOpacityProperty,
                textIgnorePlacementProperty,

                textFieldProperty,
                textFontProperty
        )

        // Zoom limits are not style properties, so they are set on the layer after withProperties.
        mapboxLayer?.setMaxZoom(maxZoom)
        mapboxLayer?.setMinZoom(minZoom)

        // mapboxLayer was assigned just above, so it is non-null at this point.
        return mapboxLayer!!
    }
}
