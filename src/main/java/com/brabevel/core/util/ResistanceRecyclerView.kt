package com.brabevel.core.util

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

class ResistanceRecyclerView (context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    var resistFactor: Float = 0.7f

    /**
     * Scales deltas before passing them on. With the default 0.7, dy = 10 arrives as 7, truncated
     * toward zero.
     */
    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled((dx*resistFactor).toInt(), (dy*resistFactor).toInt())
    }

    fun setResistanceFactor(resistanceFactor: Float) {
        resistFactor = resistanceFactor
    }

}
