/*
 * Sends every touch through one gesture detector. Single taps, once confirmed not to be half of a
 * double tap, go to the click listener. Double taps toggle a 2x scale around the touched point,
 * and only while both zoom flags are set. The view's own scaleX and scaleY change, so the whole
 * view is enlarged rather than the image inside it.
 */
package com.brabevel.core.map.views.poi

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * Gallery image: a tap calls the click listener; when zoomable, a double tap zooms in twice and
 * the next one back out.
 */
class ZoomableImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var zoomable = false
    private var doubleTapToZoom = false
    private var clickListener: (() -> Unit)? = null

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming each down event keeps the detector receiving the rest of the gesture, which it
        // needs to tell single taps from double taps.
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            clickListener?.invoke()
            return clickListener != null
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (!zoomable || !doubleTapToZoom) return false
            // Any scale above 1 returns to 1, otherwise it becomes 2: a first double tap goes 1 to
            // 2, the next goes 2 back to 1.
            val scale = if (scaleX > 1f) 1f else 2f
            pivotX = e.x
            pivotY = e.y
            scaleX = scale
            scaleY = scale
            return true
        }
    })

    fun setZoomable(zoomable: Boolean) {
        this.zoomable = zoomable
        // Turning zoom off also resets the scale, so an image left at 2x does not stay enlarged.
        if (!zoomable) {
            scaleX = 1f
            scaleY = 1f
        }
    }

    fun setDoubleTapToZoom(enabled: Boolean) {
        doubleTapToZoom = enabled
    }

    fun setClickListener(listener: () -> Unit) {
        clickListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean = gestures.onTouchEvent(event) || super.onTouchEvent(event)
}
