/*
 * Animates one float linearly from previous to current with a ValueAnimator, reporting each frame
 * to a ValueUpdateListener. The setup runs inside a TaskExecutor task, and each start call cancels
 * the animator left by an earlier call before replacing it.
 */
package com.brabevel.core.map.ui.internal

import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import com.brabevel.TaskExecutor

internal class FloatInterpolator @JvmOverloads constructor(
    private val durationInMillis: Long = 100,
    private val repeatCount: Int = 0
) {
    private val executor = TaskExecutor(FloatInterpolator::class.java.toString())
    private lateinit var valueAnimator: ValueAnimator
    private var isAnimationStarted = false

    fun start(previous: Float, current: Float, listener: ValueUpdateListener) {
        executor.execute {

            // The flag guards the lateinit animator, which is unassigned until the first start and
            // would throw if read.
            if (isAnimationStarted)
                valueAnimator.cancel()

            valueAnimator = ValueAnimator.ofFloat(previous, current)
            valueAnimator.interpolator = LinearInterpolator()
            valueAnimator.duration = durationInMillis
            valueAnimator.repeatCount = repeatCount
            valueAnimator.addUpdateListener { listener.onUpdate(it.animatedValue as Float) }
            valueAnimator.start()
            isAnimationStarted = true
        }
    }
}
