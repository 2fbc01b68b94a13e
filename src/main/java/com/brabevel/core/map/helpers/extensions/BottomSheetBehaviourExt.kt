/*
 * Hides a bottom sheet and runs an optional callback once the sheet has slid far enough toward
 * hidden, through a one-shot BottomSheetCallback that removes itself.
 */
package com.brabevel.core.map.helpers.extensions

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brabevel.core.nativecore.wrappers.Plog

internal fun <T : View?> BottomSheetBehavior<T>.hide(percent: Float, onHidden: (() -> Unit)? = null) {
    val behavior = this@hide

    // Setting STATE_HIDDEN only works when the sheet is hideable.
    if (!behavior.isHideable) {
        Plog.v("Making bottom sheet hideable before proceeding with hiding")
        behavior.isHideable = true
    }

    // An already hidden sheet emits no further slide events, so the callback runs right away.
    if (behavior.state == BottomSheetBehavior.STATE_HIDDEN) {
        Plog.v("BottomSheet is already hidden. Invoking hidden function")
        onHidden?.invoke()
        return
    }

    behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                Plog.v("BottomSheet is hidden. Removing the callback")
                behavior.removeBottomSheetCallback(this)
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // Offsets run from 0 (collapsed) to -1 (hidden), so a percent of -0.5 fires at the
            // halfway point.
            if (slideOffset <= percent) {
                Plog.v("BottomSheet slide offset reached the requested percentage. Invoke given function")
                onHidden?.invoke()
                behavior.removeBottomSheetCallback(this)
            }
        }

    })
    // The callback is registered first so that it sees the slide events this change starts.
    behavior.state = BottomSheetBehavior.STATE_HIDDEN
}
