package com.brabevel.core.map.views.poi.adapter

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Leaves an even gap of [space] pixels around each item of a list or grid. */
class SpacesItemDecoration(
    private val space: Int = (4 * Resources.getSystem().displayMetrics.density).toInt()
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(space, space, space, space)
    }
}
