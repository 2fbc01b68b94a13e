/*
 * Adapts a two-argument lambda into an InterpolatorUpdateListener so the pair animation can be
 * started with a trailing lambda.
 */
package com.brabevel.core.map.ui.internal

internal fun FloatPairInterpolator.start(
    previousX: Float,
    previousY: Float,
    currentX: Float,
    currentY: Float,
    updater: (Float, Float) -> Unit
) = start(previousX,
    previousY,
    currentX,
    currentY,
    InterpolatorUpdateListener { x, y -> updater(x, y) })
