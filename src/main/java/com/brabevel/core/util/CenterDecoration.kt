package com.brabevel.core.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces items of a horizontal list by [spacing] and pads the first and last item so that each
 * of them can be scrolled to the centre of the list.
 */
class CenterDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        if (view.width == 0) view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val edge = ((parent.width - (if (view.width > 0) view.width else view.measuredWidth)) / 2).coerceAtLeast(0)
        outRect.left = if (position == 0) edge else spacing / 2
        outRect.right = if (position == state.itemCount - 1) edge else spacing / 2
    }
}
