package com.brabevel.core.map.helpers

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewPropertyAnimator

/** Small animation helpers of the map views. */
object AnimUtils {

    private const val DEFAULT_DURATION = 300L

    /**
     * Fades [view] to [alpha] and, when given, slides it to [translationX]. The visibility given
     * is set when the animation ends. The animator is returned unstarted.
     */
    fun alphaAnimator(
        view: View,
        alpha: Float,
        translationX: Float?,
        visibilityAtEnd: Int? = null,
        duration: Long = DEFAULT_DURATION
    ): ViewPropertyAnimator {
        val animator = view.animate().alpha(alpha).setDuration(duration)
        translationX?.let { animator.translationX(it) }
        visibilityAtEnd?.let { visibility -> animator.withEndAction { view.visibility = visibility } }
        return animator
    }

    /** Starts and returns an animator from colour [from] to [to]. */
    fun startColorAnimator(from: Int, to: Int, onUpdate: (ValueAnimator) -> Unit): ValueAnimator =
        ValueAnimator.ofObject(ArgbEvaluator(), from, to).apply {
            duration = DEFAULT_DURATION
            addUpdateListener { onUpdate(it) }
            start()
        }

    /** Starts and returns an animator from [from] to [to]. */
    fun startIntAnimator(from: Int, to: Int, onUpdate: (ValueAnimator) -> Unit): ValueAnimator =
        ValueAnimator.ofInt(from, to).apply {
            duration = DEFAULT_DURATION
            addUpdateListener { onUpdate(it) }
            start()
        }
}
