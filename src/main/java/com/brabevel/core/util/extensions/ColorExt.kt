/*
 * Derives eleven-shade palettes from one color. The color is converted to HSL, lightness variants
 * are generated at the same hue and saturation by a theme or surface rule, and each variant is
 * converted back to an opaque color int. ColorVariantType wraps these lists in a ColorVariant, and
 * the v0..v1000 properties read one shade from whichever subtype holds it.
 */
package com.brabevel.core.util.extensions

import android.graphics.Color

import androidx.core.graphics.ColorUtils

/**
 * Alpha is ignored, so 0x80336699 gives "#336699".
 */
val Int.toHexColor: String get() {
    val red = (this shr 16) and 0xFF
    val green = (this shr 8) and 0xFF
    val blue = this and 0xFF
    return String.format("#%02X%02X%02X", red, green, blue)
}

/**
 * Each read creates a new object and recomputes its whole palette.
 */
val Int.surface: ColorVariantType get() = ColorVariantType.SURFACE(this)

val Int.theme: ColorVariantType get() = ColorVariantType.THEME(this)

fun Int.toColorHSLTriple(): Triple<Float, Float, Float> {
    val hsl = FloatArray(3)
    ColorUtils.colorToHSL(this, hsl)
    val h = hsl[0]
    val s = hsl[1]
    val l = hsl[2]
    return Triple(h, s, l)
}

fun Triple<Float, Float, Float>.hslTripleToColorInt(): Int {
    val (h, s, l) = this
    val newColorInt = ColorUtils.HSLToColor(floatArrayOf(h, s, l))
    // Masking to the low 24 bits and parsing "#RRGGBB" always yields full alpha.
    val resultHex = String.format("#%06X", 0xFFFFFF and newColorInt)
    return Color.parseColor(resultHex)
}

// Extension function to generate variations for "theme" colors
fun Triple<Float, Float, Float>.generateThemeColorVariations(): List<Triple<Float, Float, Float>> {
    val (h, s, l) = this
    val lowerBound = 0.15f
    val upperBound = 0.97f
    // Five steps up to 0.97 and five down to 0.15. For l = 0.5, step = 0.094 and downStep = 0.07.
    val step = (upperBound - l) / 5
    val downStep = (l - lowerBound) / 5

    val variations = mutableListOf<Triple<Float, Float, Float>>()

    // Generate upper variations
    for (i in 0 until 5) {
        // Entries run from lightest to darkest: for l = 0.5 that is 0.97, 0.876, … 0.594, then
        // 0.5, then 0.43 … 0.15. A lightness above 0.97 or below 0.15 makes that side step the
        // other way.
        val varL = l + (5 - i) * step
        variations.add(Triple(h, s, varL))
    }

    // Include the original color
    variations.add(this)

    // Generate lower variations
    for (i in 1..5) {
        val varL = l - i * downStep
        variations.add(Triple(h, s, varL))
    }

    return variations
}

// Extension function to generate variations for "surface" colors
fun Triple<Float, Float, Float>.generateSurfaceColorVariations(): List<Triple<Float, Float, Float>> {
    val (h, s, l) = this
    val xLightness = (l * 100)
    val variations = mutableListOf<Triple<Float, Float, Float>>()

    // Dark colors get a ramp down from white, light colors a ramp up from black. In both cases the
    // original is the last of the eleven entries.
    if (xLightness < 50) {
        val step = (100 - xLightness) / 10
        for (i in 0..10) {
            // For l = 0.2, step = 8, giving lightness 1.0, 0.92, … 0.28, 0.2.
            val newXLightness = xLightness + (10 - i) * step
            val newLightness = newXLightness / 100f
            variations.add(Triple(h, s, newLightness))
        }
    } else {
        val step = xLightness / 10
        for (i in 0..10) {
            // For l = 0.8, step = 8, giving lightness 0.0, 0.08, … 0.72, 0.8.
            val newXLightness = xLightness - (10 - i) * step
            val newLightness = newXLightness / 100f
            variations.add(Triple(h, s, newLightness))
        }
    }

    return variations
}

// Extension function to get color variations for "theme" colors
fun Int.toThemeColorVariations(): List<Int> {
    val hslColor = this.toColorHSLTriple()
    val variations = hslColor.generateThemeColorVariations()
    // Each HSL triple becomes an opaque color int, keeping the eleven-entry order.
    return variations.map { it.hslTripleToColorInt() }
}

// Extension function to get color variations for "surface" colors
fun Int.toSurfaceColorVariations(): List<Int> {
    val hslColor = this.toColorHSLTriple()
    val variations = hslColor.generateSurfaceColorVariations()
    return variations.map { it.hslTripleToColorInt() }
}

/**
 * These getters only pick the palette from the subclass. Because the when is exhaustive over the
 * sealed class, adding a subclass fails to compile until each getter handles it.
 */
val ColorVariantType.v0: Int get(){
    return when(this) {
        is ColorVariantType.THEME -> this.variations.v0
        is ColorVariantType.SURFACE -> this.variations.v0
    }
}
val ColorVariantType.v100: Int get(){
    return when(this) {
        is ColorVariantType.THEME -> this.variations.v100
        is ColorVariantType.SURFACE -> this.variations.v100
    }
}
val ColorVariantType.v200: Int get(){
    return when(this) {
        is ColorVariantType.THEME -> this.variations.v200
        is ColorVariantType.SURFACE -> this.variations.v200
    }
}
val ColorVariantType.v300: Int get(){
    return when(this) {
        is ColorVariantType.THEME -> this.variations.v300
        is ColorVariantType.SURFACE -> this.variations.v300
    }
}
val ColorVariantType.v400: Int get(){
    return when(this) {
        is ColorVariantType.THEME -> this.variations.v400
        is ColorVariantType.SURFACE -> this.variations.v400
    }
}
val ColorVariantType.v500: Int get(){
    return when(this) {
        is ColorVariantType.THEME -> this.variations.v500
        is ColorVariantType.SURFACE -> this.variations.v500
    }
}
val ColorVariantType.v600: Int get(){
    return when(this) {
        is ColorVariantType.THEME -> this.variations.v600
        is ColorVariantType.SURFACE -> this.variations.v600
    }
}
val ColorVariantType.v700: Int get(){
    return when(this) {
        is ColorVariantType.THEME -> this.variations.v700
        is ColorVariantType.SURFACE -> this.variations.v700
    }
}
val ColorVariantType.v800: Int get(){
    return when(this) {
        is ColorVariantType.THEME -> this.variations.v800
        is ColorVariantType.SURFACE -> this.variations.v800
    }
}
val ColorVariantType.v900: Int get(){
    return when(this) {
        is ColorVariantType.THEME -> this.variations.v900
        is ColorVariantType.SURFACE -> this.variations.v900
    }
}
val ColorVariantType.v1000: Int get(){
    return when(this) {
        is ColorVariantType.THEME -> this.variations.v1000
        is ColorVariantType.SURFACE -> this.variations.v1000
    }
}
