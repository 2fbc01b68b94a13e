/*
 * A RecyclerView that, for touch-driven scrolls only, claims part of each remaining delta as
 * consumed, so the list moves less than the finger.
 */
package com.brabevel.core.util

import android.content.Context
import android.util.AttributeSet

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

class ResistanceRecyclerView (context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    /**
     * Share of the leftover delta passed on to the list: 1 gives no resistance, 0 blocks all touch
     * scrolling.
     */
    var resistFactor: Float = 0.7f

    /**
     * Scales touch deltas before the list scrolls. With the default 0.7, dy = 10 scrolls 7, truncated
     * toward zero.
     */
    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?, type: Int): Boolean {
        val handled = super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)
        // Fling (non-touch) scrolls and calls without a consumed array pass through unscaled.
        if (consumed == null || type != ViewCompat.TYPE_TOUCH) return handled
        if (!handled && offsetInWindow != null) {
            offsetInWindow[0] = 0
            offsetInWindow[1] = 0
        }
        // Only the part that nested parents did not consume is scaled.
        val restX = dx - consumed[0]
        val restY = dy - consumed[1]
        consumed[0] += restX - (restX*resistFactor).toInt()
        consumed[1] += restY - (restY*resistFactor).toInt()
        return true
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
    }

    fun setResistanceFactor(resistanceFactor: Float) {
        resistFactor = resistanceFactor
    }

}
