/*
 * Lets callers pass a Kotlin lambda instead of a ValueUpdateListener.
 */
package com.brabevel.core.map.ui.internal

internal fun FloatInterpolator.start(
    start: Float, finish: Float, updater: (Float) -> Unit
) = start(start,
    finish,
    ValueUpdateListener { updater(it) })
