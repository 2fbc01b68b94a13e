/*
 * Replaces both snap decisions of PagerSnapHelper, measuring against the start edge after padding
 * instead of the centre. findSnapView picks the attached child whose decorated start lies nearest
 * that edge, and calculateDistanceToFinalSnap gives the scroll that puts that child there.
 * OrientationHelpers are cached per layout manager and rebuilt when a different manager is passed.
 */
package com.brabevel.core.map.helpers

import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Pages one item at a time like [PagerSnapHelper], but lines the snapped item's start edge up
 * with the list's start padding instead of centring it.
 */
class AlignStartPagerSnapHelper : PagerSnapHelper() {

    private var horizontalHelper: OrientationHelper? = null
    private var verticalHelper: OrientationHelper? = null

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            val helper = horizontal(layoutManager)
            // Example: a decorated start of 120 and a start padding of 16 give 104, a forward
            // scroll of 104 px; an item already past the edge gives a negative value.
            out[0] = helper.getDecoratedStart(targetView) - helper.startAfterPadding
        }
        if (layoutManager.canScrollVertically()) {
            val helper = vertical(layoutManager)
            out[1] = helper.getDecoratedStart(targetView) - helper.startAfterPadding
        }
        return out
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        // Horizontal wins when both directions scroll; a manager that scrolls neither way has no
        // snap view.
        val helper = when {
            layoutManager.canScrollHorizontally() -> horizontal(layoutManager)
            layoutManager.canScrollVertically() -> vertical(layoutManager)
            else -> return null
        }
        var closest: View? = null
        var closestDistance = Int.MAX_VALUE
        for (i in 0 until layoutManager.childCount) {
            val child = layoutManager.getChildAt(i) ?: continue
            val distance = Math.abs(helper.getDecoratedStart(child) - helper.startAfterPadding)
            // The strict comparison keeps the earlier child on a tie; with no children the result
            // is null.
            if (distance < closestDistance) {
                closestDistance = distance
                closest = child
            }
        }
        return closest
    }

    /**
     * The cached helper is reused only for the identical manager instance; otherwise a new one
     * replaces it.
     */
    private fun horizontal(layoutManager: RecyclerView.LayoutManager): OrientationHelper =
        horizontalHelper?.takeIf { it.layoutManager === layoutManager }
            ?: OrientationHelper.createHorizontalHelper(layoutManager).also { horizontalHelper = it }

    private fun vertical(layoutManager: RecyclerView.LayoutManager): OrientationHelper =
        verticalHelper?.takeIf { it.layoutManager === layoutManager }
            ?: OrientationHelper.createVerticalHelper(layoutManager).also { verticalHelper = it }
}
