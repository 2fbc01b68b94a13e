package com.brabevel.core.util

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brabevel.core.map.models.BottomSheet
import com.brabevel.core.nativecore.wrappers.Plog

/**
 * Interface with default functions to handle expanding and collapsing of a bottom sheet.
 * It must be used over the base [View] in order to use the logic of this interface.
 *
 */
interface BottomSheetView {

    /**
     * The actual [BottomSheet] object containing usable objects for this [View].
     */
    var bottomSheet: BottomSheet

    /**
     * Animates the peekHeight of the bottom sheet behavior from its current value to [peekHeight]
     * @param peekHeight The desired final peek height.
     */
    fun animatePeekHeight(peekHeight: Int) {
        val animator = ValueAnimator.ofInt(
            bottomSheet.behavior.peekHeight,
            peekHeight
        )
        // This fires immediately with the target height, before the first update frame, not when
        // the animation finishes.
        onAnimationEnd(peekHeight = peekHeight)
        animator.addUpdateListener { animation ->
            bottomSheet.behavior.peekHeight = animation.animatedValue as Int
            // ValueAnimator's last frame equals the end value, so the view becomes visible once
            // the target is reached. If start equals target, this happens on the first frame.
            if (animation.animatedValue == peekHeight) {
                bottomSheet.view?.visibility = View.VISIBLE
            }
            onAnimationUpdate(animatedValue = animation.animatedValue as Int, peekHeight = peekHeight)
        }
        // 450 ms, with a factor-2 deceleration, so most of the height change happens early.
        animator.duration = 450
        animator.interpolator = DecelerateInterpolator(2.0f)
        animator.start()
    }
    /**
     * Applies the [BottomSheetBehavior] to the given [View].
     * It also creates the [bottomSheet] object and registers a [BottomSheetSimpleCallback]
     * that forwards slide and state changes.
     * @param view The view that will respond to the [BottomSheetBehavior].
     * @param hideable `true` to make this bottom sheet hideable.
     * @param peekHeight The peek height to set on the [BottomSheetBehavior].
     * @param closingView The view that will be used as a button to close the bottom sheet.
     */
    fun applyBottomSheetBehavior(view: View, hideable: Boolean, peekHeight: Int, closingView: View?) {
        // Throws when the view is not a direct CoordinatorLayout child, because the helper then
        // returns null.
        val behavior = BottomSheetView.applyBottomSheetBehaviorToView(v = view, hideable = hideable)!!
        // bottomSheet is set before the callback is registered, so callbacks always find it.
        this.bottomSheet = BottomSheet(behavior, closingView, hideable)
        behavior.addBottomSheetCallback(object : BottomSheetSimpleCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                this@BottomSheetView.onBottomSheetSlide(bottomSheetView = bottomSheet, slideOffset = slideOffset)
            }

            override fun onStateChanged(isExpanded: Boolean) {
                // Keeps the flag read by isExpanded, isCollapsing and isExpanding in step with
                // filtered state changes.
                this@BottomSheetView.bottomSheet.isExpanded = isExpanded
                onBottomSheetStateChanged(isExpanded = isExpanded)
            }
        })
        behavior.peekHeight = peekHeight
    }

    /**
     * Collapse the bottom sheet in the two following cases.
     * - state == [BottomSheetBehavior.STATE_EXPANDED] : if there is a [BottomSheet.view], makes the behavior
     * hideable when [BottomSheet.hideable] is set and sets the peek height to 0. Then sets the
     * [BottomSheetBehavior.STATE_COLLAPSED] state.
     * - state != [BottomSheetBehavior.STATE_EXPANDED] : if [BottomSheet.hideable] animates the peek height to 0.
     */
    fun collapse() {
        // An expanded sheet with a view gets peek 0, hideable if allowed, before collapsing. This
        // way it collapses out of sight instead of to a visible peek.
        if (bottomSheet.behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            if (bottomSheet.view != null) {
                if (bottomSheet.hideable) {
                    bottomSheet.behavior.apply {
                        isHideable = true
                    }
                }
                bottomSheet.behavior.peekHeight = 0
            }
            bottomSheet.behavior.state = BottomSheetBehavior.STATE_COLLAPSED

        } else if (bottomSheet.hideable) {
            bottomSheet.behavior.isHideable = true
            animatePeekHeight(0)
        }
    }

    /**
     * Expands the bottom sheet in the two following cases.
     * - there is not [BottomSheet.view] : simply [BottomSheetBehavior.STATE_EXPANDED]
     * - there is a [BottomSheet.view]: measure the view and animate the peek to this peek height.
     */
    fun expand() {
        if (bottomSheet.view != null) {
            // UNSPECIFIED specs give the view's natural height. For example, 320 px content
            // animates the peek to 320.
            bottomSheet.view!!.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )
            bottomSheet.behavior.apply {
                // Made non-hideable so a sheet raised to its peek cannot be swiped away.
                isHideable = false
            }
            // Posting defers the animation to a later message, which reads measuredHeight at that
            // time.
            bottomSheet.view!!.post {
                animatePeekHeight(peekHeight = bottomSheet.view!!.measuredHeight)
            }
        } else {
            bottomSheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

    }

    /**
     * Initialize the [bottomSheet] object of this class.
     * @param view The view that will respond to the [BottomSheetBehavior].
     * @param hideable Optional parameter: `true` to make this bottom sheet hideable. By default `true`
     * @param peekHeight Optional parameter: The peek height of the [BottomSheetBehavior]. By default 0.
     * @param closingView Optional parameter: The view that will be used as a button to bottom sheet (e.g. the closing
     * button of a mapinfo window). By default `null`.
     */
    fun initBottomSheet(view: View, hideable: Boolean = true, peekHeight: Int = 0,
                        closingView: View? = null) {
        // A detached view may lack its CoordinatorLayout params, so setup waits for the first
        // global layout.
        if (view.isAttachedToWindow) {
            applyBottomSheetBehavior(
                view = view,
                hideable = hideable,
                peekHeight = peekHeight,
                closingView = closingView
            )
        } else {
            Utils.doOnceOnGlobalLayoutOfView(view) {
                applyBottomSheetBehavior(
                    view = view,
                    hideable = hideable,
                    peekHeight = peekHeight,
                    closingView = closingView
                )
            }
        }
    }

    /**
     * @return `true` if the [BottomSheetBehavior] is in the [BottomSheetBehavior.STATE_SETTLING] state after
     * being in the [isExpanded] state
     */
    fun isCollapsing(): Boolean =
        isExpanded() && bottomSheet.behavior.state == BottomSheetBehavior.STATE_SETTLING

    /**
     * @return `true` if the [BottomSheetBehavior] is in the [BottomSheetBehavior.STATE_EXPANDED] state.
     */
    fun isExpanded(): Boolean = bottomSheet.isExpanded

    /**
     * @return `true` if the [BottomSheetBehavior] is in the [BottomSheetBehavior.STATE_EXPANDED] state or has a peek height above 0.
     */
    fun isExpandedOrPeeking(): Boolean = bottomSheet.isExpanded || bottomSheet.behavior.peekHeight > 0

    /**
     * @return `true` if the [BottomSheetBehavior] is in the [BottomSheetBehavior.STATE_SETTLING] state while
     * not being in the [isExpanded] state
     */
    fun isExpanding(): Boolean =
        !isExpanded() && bottomSheet.behavior.state == BottomSheetBehavior.STATE_SETTLING

    /**
     * Simple method to be called when the [BottomSheetBehavior] state changed. The methods will
     * called from the [BottomSheetSimpleCallback.onStateChanged] method and send a boolean following
     * the last state value. `true` is the [BottomSheetBehavior.STATE_EXPANDED] state has been reached,
     * `false` is the [BottomSheetBehavior.STATE_COLLAPSED] or [BottomSheetBehavior.STATE_HIDDEN] state has been reached.
     * By default, doesn't do anything.
     * @param isExpanded The new state of the [BottomSheetBehavior].
     */
    fun onBottomSheetStateChanged(isExpanded: Boolean) {}

    /**
     * Simple method to be called when the bottom sheet is sliding. This method will
     * called from the [BottomSheetSimpleCallback.onSlide] method. By default, doesn't do anything.
     * @param bottomSheetView The view that is being moved.
     * @param slideOffset The slide offset reported by the [BottomSheetBehavior].
     */
    fun onBottomSheetSlide(bottomSheetView: View, slideOffset: Float) {}

    /**
     * Called with the final peek height when a peek height animation is started.
     */
    fun onAnimationEnd(peekHeight: Int) {}

    /**
     * Called on each update of the peek height animation with the current value and the final peek height.
     */
    fun onAnimationUpdate(animatedValue: Int, peekHeight: Int) {}

    /**
     * Performs [expand] when it is collapsed and [collapse] when is expanded.
     */
    fun toggleExpand() {
        // Uses the callback-tracked flag, not behavior.state, so mid-settle toggles follow the
        // last reported expanded/collapsed state.
        if (isExpanded()) {
            collapse()

        } else {
            expand()
        }
    }

    companion object {
        /**
         * Implements the [BottomSheetBehavior.BottomSheetCallback] methods and reports
         * expanded and collapsed changes through [onStateChanged].
         */
        abstract class BottomSheetSimpleCallback : BottomSheetBehavior.BottomSheetCallback() {

            /**
             * Starts false, so an initial COLLAPSED or HIDDEN report does not reach
             * onStateChanged.
             */
            private var expanded: Boolean = false

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        onInternalStateChanged(true)
                    }
                    BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HIDDEN -> {
                        onInternalStateChanged(false)
                    }
                    else -> {
                        // DRAGGING, SETTLING and other intermediate states do not change the
                        // tracked flag.
                        Plog.v("Do nothing with state change to: $newState")
                    }
                }
            }

            private fun onInternalStateChanged(isExpanded: Boolean) {
                // Only real transitions are forwarded. For example, COLLAPSED then HIDDEN notifies
                // once.
                if(this.expanded!=isExpanded) {
                    this.expanded = isExpanded
                    onStateChanged(isExpanded)
                }
            }

            abstract fun onStateChanged(isExpanded: Boolean)

            fun isExpanded() = expanded

            /**
             * Changes the flag without notifying, which decides whether the next terminal state is
             * reported.
             */
            fun setExpanded(isExpanded:Boolean) { expanded = isExpanded }
        }

        fun applyBottomSheetBehaviorToView(v: View, hideable: Boolean) : BottomSheetBehavior<View>? =
            if(v.layoutParams is CoordinatorLayout.LayoutParams) {
                val lp = (v.layoutParams as CoordinatorLayout.LayoutParams)
                // Replaces any behavior already on the view with a fresh BottomSheetBehavior.
                lp.behavior = BottomSheetBehavior<View>()

                // Asks the CoordinatorLayout to lay the view out again with the new behavior.
                v.requestLayout()
                // from() returns the instance just set. It would throw if the params held a
                // non-bottom-sheet behavior.
                val bottomSheetBehavior = BottomSheetBehavior.from(v)
                bottomSheetBehavior.isHideable = hideable
                bottomSheetBehavior
            } else {
                null
            }


    }
}
