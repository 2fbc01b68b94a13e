package com.brabevel.core.util.extensions

import com.brabevel.core.map.models.ColorVariant

/**
 * Pairs a color with its eleven-shade palette, computed eagerly at construction by either the
 * surface or the theme rule.
 */
sealed class ColorVariantType {

    class SURFACE(color: Int): ColorVariantType() {
        val variations: ColorVariant =
            ColorVariant(color.toSurfaceColorVariations())
    }

    class THEME(color: Int): ColorVariantType() {
        val variations: ColorVariant =
            ColorVariant(color.toThemeColorVariations())
    }
}
