/*
 * Extends LinearSnapHelper with a remembered list, so a position can be brought to the centre on
 * request. This uses the same distance calculation that the snapping uses.
 */
package com.brabevel.core.util

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/** Snaps the item nearest the centre, and scrolls a given item to the centre on request. */
class CenterSnapHelper : LinearSnapHelper() {

    private var recyclerView: RecyclerView? = null

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        // Kept so that scrollTo can act without being handed the list; attaching to null clears
        // it.
        this.recyclerView = recyclerView
    }

    fun scrollTo(position: Int, smooth: Boolean) {
        val list = recyclerView ?: return
        val layoutManager = list.layoutManager ?: return
        val view = layoutManager.findViewByPosition(position)
        // An item that is not laid out has no view to measure. The list first jumps to it, then
        // centres it after the next layout pass, and stops if the item is still missing then.
        if (view == null) {
            list.scrollToPosition(position)
            list.post { layoutManager.findViewByPosition(position)?.let { scrollToView(list, it, smooth) } }
            return
        }
        scrollToView(list, view, smooth)
    }

    private fun scrollToView(list: RecyclerView, view: android.view.View, smooth: Boolean) {
        // calculateDistanceToFinalSnap gives the x and y offsets that would centre the view; a
        // null result ends the scroll.
        val distance = calculateDistanceToFinalSnap(list.layoutManager ?: return, view) ?: return
        if (smooth) list.smoothScrollBy(distance[0], distance[1]) else list.scrollBy(distance[0], distance[1])
    }
}
