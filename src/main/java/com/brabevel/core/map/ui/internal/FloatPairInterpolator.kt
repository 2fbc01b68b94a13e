/*
 * Blends a pair of floats linearly from previous to current values over durationInMillis. The
 * class is its own Runnable, re-posted to the main looper every 16 ms until the blend factor
 * reaches 1. start records the endpoints and start time, clearing pending posts so a new call
 * replaces the running one. cancel drops the listener so an already queued run returns early.
 */
package com.brabevel.core.map.ui.internal

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.animation.LinearInterpolator

internal class FloatPairInterpolator(private val durationInMillis: Int = 100) : Runnable {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var previousX = 0f
    private var previousY = 0f
    private var currentX = 0f
    private var currentY = 0f
    private var start = 0L

    private var listener: InterpolatorUpdateListener? = null
    private val interpolator = LinearInterpolator()

    override fun run() {
        listener ?: return

        val elapsed = SystemClock.uptimeMillis() - start
        // LinearInterpolator returns its input unchanged, so t is elapsed over duration, e.g. 250
        // ms of 500 gives 0.5 and the halfway point. t can pass 1, so the else branch snaps to the
        // targets.
        val t = interpolator.getInterpolation(elapsed.toFloat() / durationInMillis)
        val v = 1f - t
        val interpolatedX = (v * previousX) + (t * currentX)
        val interpolatedY = (v * previousY) + (t * currentY)

        listener?.onUpdate(interpolatedX, interpolatedY)

        if (t < 1.0)
            mainHandler.postDelayed(this, 16L)
        else {
            // Finish exactly on the target values
            listener?.onUpdate(currentX, currentY)
        }
    }

    fun start(
        previousX: Float,
        previousY: Float,
        currentX: Float,
        currentY: Float,
        listener: InterpolatorUpdateListener
    ) {
        mainHandler.removeCallbacksAndMessages(null)
        this.previousX = previousX
        this.previousY = previousY
        this.currentX = currentX
        this.currentY = currentY
        this.listener = listener

        start = SystemClock.uptimeMillis()
        mainHandler.post(this)
    }

    fun cancel() {
        listener = null
        mainHandler.removeCallbacksAndMessages(null)
    }
}
