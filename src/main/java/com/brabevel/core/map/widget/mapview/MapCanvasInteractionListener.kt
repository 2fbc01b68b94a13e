/*
 * Callbacks for single taps, double taps and scrolls on the map canvas; only onDoubleTap returns a
 * Boolean result.
 */
package com.brabevel.core.map.widget.mapview

import android.view.MotionEvent

interface MapCanvasInteractionListener {
    fun onSingleTap(event: MotionEvent)

    fun onDoubleTap(event: MotionEvent) : Boolean

    fun onScroll(firstEvent: MotionEvent, finalEvent: MotionEvent, distanceX: Float, distanceY: Float)
}
