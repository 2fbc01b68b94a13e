package com.brabevel.core.map.helpers.extensions

import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.plugins.localization.LocalizationPlugin
import com.mapbox.mapboxsdk.style.expressions.Expression.coalesce
import com.mapbox.mapboxsdk.style.expressions.Expression.get
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.textField
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.brabevel.core.map.models.isCustomLayer
import com.brabevel.core.map.models.isPTRLayer
import com.brabevel.core.nativecore.wrappers.Plog
import java.util.Locale

/**
 * Makes the labels of non-custom PTR symbol layers read the name for the device locale, falling
 * back to "name".
 */
fun LocalizationPlugin.setPTRMapLanguage(style: Style) {

    // Layers can't be read or changed before the style loads; nothing is applied here and the
    // caller has to call again later.
    if (!style.isFullyLoaded) {
        Plog.w("Style is not fully loaded. Cannot set locale.")
        return
    }

    // Set locale
    val expression = coalesce(
        get("name_${Locale.getDefault()}"),
        get("name")
    )

    // For a default locale of en_US, the expression reads "name_en_US", then "name" if that is
    // missing.
    style.layers.forEach { layer ->
        // Skip the transitions symbol layer.
        if (layer.id == "symbol_transitions_ptr")
            return@forEach

        // Only PTR layers that are not custom layers are localized.
        if (!(layer.isPTRLayer && !layer.isCustomLayer)) {
            return@forEach
        }

        // Ignore layers which are not symbol layers
        if (layer !is SymbolLayer)
            return@forEach

        // Ignore layers which does not have an expression as a textfield
        if (!layer.textField.isExpression())
            // Layers whose text is a plain value keep it; only expression-based labels are
            // replaced.
            return@forEach

        layer.setProperties(textField(expression))

    }
}
