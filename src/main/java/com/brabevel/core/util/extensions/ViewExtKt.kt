/*
 * Replaces the view's background with a rounded rectangle of the given fill and stroke colors. The
 * dp sizes are converted to pixels first, and the stroke width is truncated to whole pixels.
 */
package com.brabevel.core.util.extensions

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.annotation.ColorInt
import com.mapbox.android.gestures.Utils

internal fun View.setRoundedBackground(
    @ColorInt
    color: Int,
    @ColorInt
    strokeColor: Int,
    cornerRadiusDp: Float,
    strokeWidthDp: Float
) {
    val radius = Utils.dpToPx(cornerRadiusDp)
    val strokeWidth = Utils.dpToPx(strokeWidthDp).toInt()

    background = GradientDrawable().apply {
        this.shape = GradientDrawable.RECTANGLE
        this.cornerRadius = radius
        setColor(color)
        setStroke(strokeWidth, strokeColor)
    }
}
