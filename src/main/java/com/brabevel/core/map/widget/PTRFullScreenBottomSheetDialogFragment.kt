/*
 * Shows an inflated layout in a bottom sheet dialog that grows from zero to the full display
 * height whenever it is shown. onCreateDialog installs a show listener that calls setupFullHeight,
 * which registers a state callback and runs a height animation. The animation's end calls
 * onExpand, and the callback calls onCollapse on later state changes. Listener registration and
 * advertise both go through one PTRAdvertiserImpl.
 */
package com.brabevel.core.map.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brabevel.ListenerDispatcher
import com.brabevel.core.R
import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.util.PTRAdvertiserImpl

internal abstract class PTRFullScreenBottomSheetDialogFragment<T> constructor(
    private val resId: Int
) : BottomSheetDialogFragment(), Advertiser<T> {
    private val advertiserImpl = PTRAdvertiserImpl<T>()

    /**
     * Assumes the fragment is attached to an Activity: a null context makes the !! throw, and a
     * non-Activity context makes the cast throw. Returns the default display's height in pixels as
     * DisplayMetrics reports it.
     */
    private fun getWindowHeight(): Int {
        val displayMetrics = DisplayMetrics()

        val activity = context as Activity?
        val windowManager = activity!!.windowManager
        val display = windowManager.defaultDisplay
        display.getMetrics(displayMetrics)

        return displayMetrics.heightPixels
    }

    private val mBottomSheetBehaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Collapsed or hidden
            if (newState >= BottomSheetBehavior.STATE_COLLAPSED) {
                onCollapse()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    // Grows the sheet from zero to the full window height, then expands it
    private fun setupFullHeight(dialog: BottomSheetDialog) {
        val bottomSheet = dialog.findViewById(R.id.design_bottom_sheet) as FrameLayout?
        val behavior = BottomSheetBehavior.from(bottomSheet)

        behavior.p0(mBottomSheetBehaviorCallback)
        behavior.y0(0)

        // If the sheet view or its layout params are null, no animation runs and onExpand is never
        // called.
        bottomSheet?.run {
            layoutParams?.let { layoutParams ->
                layoutParams.height = 0

                bottomSheet.layoutParams = layoutParams

                val windowHeight = getWindowHeight()
                // The height is read once before the animation starts. For example, 1920 px gives
                // frames whose heights climb from 0 to 1920 over 150 ms.
                val slideAnimator = ValueAnimator
                    .ofInt(0, windowHeight)
                    .setDuration(150L)

                slideAnimator.repeatCount = 0

                // Reassigning layoutParams, not just mutating the height, is what makes the view
                // lay itself out again on each frame.
                slideAnimator.addUpdateListener { animation ->
                    layoutParams.height = animation.animatedValue as Int
                    bottomSheet.layoutParams = layoutParams
                }

                slideAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {}
                    override fun onAnimationCancel(animation: Animator?) {}

                    override fun onAnimationStart(animation: Animator?) {
                    }

                    // Android also calls this after a cancel, so setting the final height here
                    // leaves the sheet at full height even if the last frames never ran.
                    override fun onAnimationEnd(animation: Animator?) {
                        layoutParams.height = windowHeight
                        bottomSheet.layoutParams = layoutParams

                        behavior.C0(BottomSheetBehavior.STATE_EXPANDED)
                        onExpand()
                    }
                })

                slideAnimator.start()
            }
        }
    }

    override fun addListener(listener: T) = advertiserImpl.addListener(listener)

    override fun removeListener(listener: T) = advertiserImpl.removeListener(listener)

    /**
     * Passes advertiserImpl to ListenerDispatcher.notifyListeners with a block that applies op to
     * each listener the dispatcher supplies.
     */
    final fun advertise(op: T.() -> Unit) {
        ListenerDispatcher.notifyListeners(advertiserImpl) {
            op(it)
        }
    }

    protected open fun onExpand() {}

    protected open fun onCollapse() {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // The show listener runs on every show, so the grow animation replays each time the dialog
        // appears.
        dialog.setOnShowListener {
            setupFullHeight(it as BottomSheetDialog)
        }

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(resId, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
