/*
 * Stores one color scale as eleven shades, v0 to v1000, where v500 is the base color.
 */
package com.brabevel.core.map.models

import extensions.colorString

/**
 * Represents a color scale with 11 variants, indexed from v0 to v1000, with v500 being the base color of the scale.
 */
data class ColorVariant(
    val v0: Int,
    val v100: Int,
    val v200: Int,
    val v300: Int,
    val v400: Int,
    val v500: Int,
    val v600: Int,
    val v700: Int,
    val v800: Int,
    val v900: Int,
    val v1000: Int
) {
    /**
     * Maps list indexes 0 to 10 onto v0 to v1000 in order. A list with fewer than 11 items throws
     * IndexOutOfBoundsException, and items after index 10 are ignored.
     */
    constructor(variants: List<Int>) : this(
        variants[0],
        variants[1],
        variants[2],
        variants[3],
        variants[4],
        variants[5],
        variants[6],
        variants[7],
        variants[8],
        variants[9],
        variants[10]
    )

    /**
     * Set once from v500 when the object is built. Because it is declared in the body, it is left
     * out of equals, hashCode and copy parameters, but copy() sets it again from the new v500.
     */
    val baseColor =
        v500

    /**
     * Prints one line per shade, formatted with colorString. trimIndent removes the shared leading
     * indentation and the first and last blank lines.
     */
    override fun toString(): String {
        return """
    Variants are: 
    v0: ${v0.colorString}
    v100: ${v100.colorString}
    v200: ${v200.colorString}
    v300: ${v300.colorString}
    v400: ${v400.colorString}
    v500: ${v500.colorString}
    v600: ${v600.colorString}
    v700: ${v700.colorString}
    v800: ${v800.colorString}
    v900: ${v900.colorString}
    v1000: ${v1000.colorString}
""".trimIndent()
    }
}
