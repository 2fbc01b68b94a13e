/*
 * Shows the current navigation step in a header and slides a progress indicator across it as
 * travel time runs down. setModel drives both: it turns the remaining seconds into a fraction of
 * the starting travel time for animateToFraction, and it swaps in a new step by binding the hidden
 * animHelper row, fading it in and fading mainView out. When mainView's fade ends, mainView is
 * rebound and the rows are reset. routeItemModel, initTravelTime and animator are shared by these
 * methods, and dismiss clears them so the next setModel starts a fresh route.
 */
package com.brabevel.core.map.views.route

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.AttrRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.brabevel.RouteHeaderViewBinding
import com.brabevel.RouteItemBinding
import com.brabevel.core.R
import com.brabevel.core.map.helpers.AnimUtils
import com.brabevel.core.map.helpers.extensions.getColor
import com.brabevel.core.map.helpers.extensions.setViewVisible
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.map.viewmodels.route.RouteItemViewModel
import com.brabevel.core.util.Utils
import com.brabevel.core.util.internal.orElse

class RouteHeaderView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    /**
     * Only the first entry of viewModelList is displayed; totalDurationInSeconds is the time still
     * left on the route.
     */
    data class RouteHeaderModel(
        val viewModelList: List<RouteItemViewModel>,
        val totalDurationInSeconds: Float
    )

    /**
     * 80dp converted to pixels; the helper row waits this far to the right, and mainView fades
     * toward the same distance to the left.
     */
    private val displacement = Utils.dpToPx(80).toFloat()

    private var binding: RouteHeaderViewBinding? = null

    /**
     * binding is assigned in init before any caller can reach this.
     */
    private fun getBinding() = binding!!

    private var routeItemModel: RouteItemViewModel? = null

    private var animator: ValueAnimator? = null

    private var totalDurationLeftInSeconds = 0f
    private var initTravelTime = 0f

    init {
        // Passing this as the parent attaches the inflated layout directly to the header.
        binding = RouteHeaderViewBinding.inflate(LayoutInflater.from(context), this)

        // clear the backgrounds of the item roots
        getBinding().mainView.root.background = null
        getBinding().animHelper.root.background = null

        showMainViewHideAnimHelper()
    }

    fun getInitTravelTime(): Float {
        return initTravelTime
    }

    fun setInitTravelTime(value: Float) {
        initTravelTime = value
    }

    fun getTotalDurationLeftInSeconds(): Float {
        return totalDurationLeftInSeconds
    }

    fun setTotalDurationLeftInSeconds(value: Float) {
        totalDurationLeftInSeconds = value
    }

    fun getRouteItemModel(): RouteItemViewModel? {
        return routeItemModel
    }

    fun setRouteItemModel(value: RouteItemViewModel?) {
        routeItemModel = value
    }

    fun getAnimator(): ValueAnimator? {
        return animator
    }

    fun setAnimator(value: ValueAnimator?) {
        animator = value
    }

    fun getDisplacement(): Float {
        return displacement
    }

    fun show() {
        getBinding().headerBackground.setBackgroundResource(R.color.navigationHeaderBlue)

        visibility = View.VISIBLE

        AnimUtils.alphaAnimator(this, 1f, null, View.VISIBLE).start()
    }

    fun dismiss() {
        AnimUtils.alphaAnimator(this, 0f, null, View.GONE).start()
        // Resetting the margin and clearing routeItemModel makes the next setModel record a new
        // initTravelTime instead of animating progress from the old route.
        animator?.cancel()
        (getBinding().progressIndicator.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = 0
        getBinding().progressIndicator.requestLayout()
        routeItemModel = null
    }

    fun dismissInstant() {
        alpha = 0f
        visibility = View.GONE
    }

    /**
     * Fills one row; the distance label stays hidden unless pathDirection is set and the converted
     * distance's second flag is false.
     */
    private fun bindItem(container: RouteItemBinding, model: RouteItemViewModel, isDestinationReached: Boolean) {
        with(container) {
            directionIconImageView.setImageResource(model.directionIconRes)

            directionMessageTextView.text = model.directionMessage
            directionMessageTextView.setTypeface(null, Typeface.BOLD)

            if (isDestinationReached) {
                directionMessageTextView.setTypeface(null, Typeface.NORMAL)
                directionMessageTextView.text =
                    Utils.getSpannedText(context.getString(R.string.map_reached, model.directionMessage))
                timeLeftToReachDestinationTextView.text = null
            } else {
                timeLeftToReachDestinationTextView.text = null
                timeLeftToReachDestinationTextView.setViewVisible(false)
                model.pathDirection?.let {
                    val converted = Utils.convertDistanceByLocale(it, context)

                    with(timeLeftToReachDestinationTextView) {
                        if (converted.second) {
                            setViewVisible(false)
                        } else {
                            setViewVisible(true)
                            text = context.getString(R.string.in_str, converted.first)
                        }
                    }
                }
            }
        }
    }

    fun setModel(model: RouteHeaderModel, isDestinationReached: Boolean) {
        // The first model after construction or dismiss only records the starting duration;
        // progress animates from the second model on.
        if (routeItemModel == null) {
            initTravelTime = model.totalDurationInSeconds
        } else {
            // Raising initTravelTime when the route grows keeps the fraction from going negative.
            if (model.totalDurationInSeconds > initTravelTime) {
                initTravelTime = model.totalDurationInSeconds
            }

            totalDurationLeftInSeconds = model.totalDurationInSeconds

            // With initTravelTime 600 and 450 seconds left, the fraction is 150 / 600 = 0.25,
            // clamped to the range 0 to 1.
            val fraction = ((initTravelTime - totalDurationLeftInSeconds) / initTravelTime)
                .coerceAtLeast(0f)
                .coerceAtMost(1f)

            animateToFraction(fraction)
        }

        // Throws if viewModelList is empty.
        val item = model.viewModelList[0]

        // Equal steps skip the rebind, so repeated updates only move the progress indicator.
        if (item == routeItemModel) {
            return
        }

        routeItemModel = item

        // The helper row is bound before the swap so the new step is visible while mainView still
        // shows the old one.
        bindItem(getBinding().animHelper, item, isDestinationReached)

        showMainViewHideAnimHelper()

        AnimUtils.alphaAnimator(getBinding().mainView.root, 0f, -displacement)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // mainView takes over the new content, then the reset puts it back at full
                    // alpha and hides the helper row.
                    bindItem(getBinding().mainView, item, isDestinationReached)

                    showMainViewHideAnimHelper()
                }
            }).start()

        getBinding().animHelper.root.visibility = View.VISIBLE
        AnimUtils.alphaAnimator(getBinding().animHelper.root, 1f, 0f).start()
    }

    fun showMainViewHideAnimHelper() {
        with(getBinding()) {
            animHelper.root.x = displacement
            animHelper.root.alpha = 0f
            animHelper.root.visibility = View.GONE
            mainView.root.alpha = 1f
            mainView.root.x = 0f
            mainView.root.visibility = View.VISIBLE
        }
    }

    /**
     * Builds a flag step with the marker text, or an empty string when the marker or its text is
     * null, then turns the header from blue to green.
     */
    fun onDestinationReached(destination: PTRMapViewMarker?) {
        val summaryModel = RouteItemViewModel(
            R.drawable.ic_destination_flag_white,
            destination?.text.orElse { "" },
            null
        )

        // Zero seconds left gives fraction 1 when a model was already set.
        setModel(RouteHeaderModel(listOf(summaryModel), 0f), true)

        // Also fills the bar when this is the first model, since setModel does not animate
        // progress in that case.
        animateToFraction(1F)

        AnimUtils.startColorAnimator(
            getColor(R.color.navigationHeaderBlue),
            getColor(R.color.green)
        ) {
            getBinding().headerBackground.setBackgroundColor(it.animatedValue as Int)
        }
    }

    /**
     * Moves the indicator's left margin so that fraction 1 puts its right edge at the header's
     * right edge; with a width of 1000, an indicator of 40 and a fraction of 0.25, the target is
     * 240.
     */
    private fun animateToFraction(fraction: Float) {
        // Cancelling first stops an earlier animation from still writing the margin.
        animator?.cancel()

        val targetLeft = ((width - getBinding().progressIndicator.width) * fraction)

        val params = getBinding().progressIndicator.layoutParams as ViewGroup.MarginLayoutParams

        // The animation starts from the current margin, so an interrupted move continues from
        // where it stopped.
        animator = AnimUtils.startIntAnimator(params.leftMargin, targetLeft.toInt()) {
            params.leftMargin = it.animatedValue as Int

            getBinding().progressIndicator.requestLayout()
        }
    }
}
