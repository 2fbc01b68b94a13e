/*
 * Scales between dp and pixels by the ratio densityDpi / DENSITY_DEFAULT (160).
 */
package com.brabevel.core.map.helpers

import android.content.Context
import android.util.DisplayMetrics

/** Conversions between density-independent pixels and screen pixels. */
object UnitUtil {

    /**
     * Example: 10 dp at densityDpi 480 gives 10 * 480 / 160 = 30 px.
     */
    fun convertDpToPixel(dp: Float, densityDpi: Int): Float =
        dp * densityDpi / DisplayMetrics.DENSITY_DEFAULT

    fun convertDpToPixel(dp: Float, context: Context): Float =
        convertDpToPixel(dp, context.resources.displayMetrics.densityDpi)

    fun convertPixelsToDp(px: Float, context: Context): Float =
        px * DisplayMetrics.DENSITY_DEFAULT / context.resources.displayMetrics.densityDpi
}
