/*
 * Rotates between two angles, publishing the angle of each frame in currentHeading so callers can
 * read the heading reached mid-animation, for example after cancelling it.
 */
package com.brabevel.core.map

import android.view.animation.RotateAnimation
import android.view.animation.Transformation

/**
 * This class extends [RotateAnimation] to provide continuous rotation
 */
internal class ContinuousRotationAnimation(
    private val mFromDegrees: Float,
    private val mToDegrees: Float,
    private val mPivotX: Float,
    private val mPivotY: Float
)
    : RotateAnimation(mFromDegrees,
    mToDegrees,
    mPivotX, mPivotY) {

    var currentHeading: Float = 0f
        private set

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // Linear in interpolated time: from 0 to 90 degrees at time 0.5 gives 45.
        currentHeading = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime
        // The pivot coordinates are absolute pixels and are scaled by the animation's scale
        // factor; a pivot of (0, 0) rotates about the origin.
        val scale = scaleFactor

        when {
            (mPivotX == 0.0f) && (mPivotY == 0.0f) -> t.matrix.setRotate(currentHeading)
            else -> {
                t.matrix.setRotate(
                    currentHeading, mPivotX * scale, mPivotY * scale)
            }
        }
    }
}
