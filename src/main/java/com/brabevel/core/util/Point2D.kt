package com.brabevel.core.util

import com.brabevel.core.positioning.model.PositioningTypes

/**
 * Data representation of a 2D point.
 *
 * @property x The x-coordinate.
 * @property y The y-coordinate.
 */
data class Point2D(
        val x: Float = PositioningTypes.INVALID_POSITION.toFloat(),
        val y: Float = PositioningTypes.INVALID_POSITION.toFloat()) {


    /**
     * Valid only when x and y both lie strictly between 0 and 1; the values 0 and 1 themselves are
     * rejected.
     */
    fun isValid(): Boolean {
        return (x > 0.0f && x < 1.0f && y < 1.0f && y > 0.0f)

    }


}
