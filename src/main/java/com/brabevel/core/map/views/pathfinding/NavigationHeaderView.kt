/*
 * Shows the current turn-by-turn instruction in a header, slides a progress card and bar across
 * the header width as remaining travel time shrinks, and loops a three-ring pulse while a route is
 * active. Callers feed updates through setNavigationMainModel. The first call after construction
 * or dismiss records the starting duration and starts the pulse; later calls turn remaining time
 * into a 0–1 fraction for animateToFraction. currentDirection, lastAnnounceTime and the two
 * animators are shared state: the direction decides whether an update is a new instruction or only
 * a new distance, and each progress step cancels the previous animators. onDestinationReached and
 * show switch the header between its finished and active looks.
 */
package com.brabevel.core.map.views.pathfinding

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brabevel.NavigationHeaderViewBinding
import com.brabevel.NavigationMainViewBinding
import com.brabevel.core.R
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.helpers.AnimUtils
import com.brabevel.core.map.helpers.extensions.isScreenReaderOn
import com.brabevel.core.map.helpers.extensions.setViewVisible
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.LiveDirection
import com.brabevel.core.pathfinding.model.LiveDirectionType
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.Utils
import com.brabevel.core.util.extensions.getDrawableWithTintColor

class NavigationHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    private val totalWidth = Utils.dpToPx(80)

    /**
     * Animates progressBar's width, while animator below animates progressCard's start-side
     * margin; both are cancelled before each new progress step so two runs never write the same
     * layout params.
     */
    private var progressWidthAnimator: ValueAnimator? = null
    /**
     * Baseline for progress, taken from the first remainingDuration of a trip and raised whenever
     * a later value exceeds it.
     */
    var initTravelTime = 0f

    private lateinit var handler: Handler
    private lateinit var binding: NavigationHeaderViewBinding
    private lateinit var followTheLineDrawable: Drawable
    private lateinit var destinationFlagDrawable: Drawable

    private var currentDirection: LiveDirection? = null
    /**
     * Starts at MAX_VALUE so "now - lastAnnounceTime" is negative and no throttled announcement
     * can fire until bindDirection stamps a real time.
     */
    private var lastAnnounceTime: Long = java.lang.Long.MAX_VALUE
    var animator: ValueAnimator? = null
    /**
     * Default of 10 seconds, replaced in init when the global configuration supplies a usable
     * value.
     */
    var accessibilityAnnouncePeriodInSeconds = 10

    init {
        handler = Handler(Looper.getMainLooper())
        binding = NavigationHeaderViewBinding.inflate(LayoutInflater.from(context), this)
        // A null anywhere in the configuration chain, or the INVALID_INTEGER marker, keeps the
        // default period.
        when (val announcePeriod = Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.accessibilityAnnouncePeriodInSec?.toInt()) {
            null, PositioningTypes.INVALID_INTEGER -> {
                Plog.i( "No valid announce period set. Will default to " + accessibilityAnnouncePeriodInSeconds + " seconds")
            }
            else -> {
                Plog.v( "Navigation Header announce period set to " + announcePeriod + " seconds")
                accessibilityAnnouncePeriodInSeconds = announcePeriod
            }
        }
        // The !! throws during construction if the tinted drawable cannot be built; the flag
        // drawable is swapped in at the destination and the follow-the-line one is restored by
        // show.
        followTheLineDrawable = context.getDrawableWithTintColor(R.drawable.follow_the_line, PTRMapWidgetFragment.theme.foregroundColor.v500)!!
        destinationFlagDrawable = context.getDrawableWithTintColor(R.drawable.destination_flag, PTRMapWidgetFragment.theme.themeColor.v500)!!
        binding.iconImage.setImageDrawable(followTheLineDrawable)
        // Cleared here; show paints it with the theme color and onDestinationReached animates it
        // toward the success color.
        binding.mainView.root.background = null
    }

    /**
     * Writes the animated value to the start-side margin (left in LTR, right in RTL);
     * requestLayout is needed because changing layout params alone does not re-lay out the card.
     */
    private fun applyMarginUpdate(navigationHeaderView: NavigationHeaderView, layoutParams: ViewGroup.MarginLayoutParams, animation: ValueAnimator) {
        if (navigationHeaderView.binding.container.layoutDirection != View.LAYOUT_DIRECTION_RTL) {
            layoutParams.leftMargin = animation.animatedValue as Int
        } else {
            layoutParams.rightMargin = animation.animatedValue as Int
        }
        navigationHeaderView.binding.progressCard.requestLayout()
    }

    private fun applyBackgroundColorUpdate(navigationHeaderView: NavigationHeaderView, animation: ValueAnimator) {
        navigationHeaderView.binding.mainView.root.setBackgroundColor(animation.animatedValue as Int)
    }

    /**
     * Straight directions use the for_str template and every other type uses in_str, both filled
     * with the locale-formatted distance.
     */
    private fun buildDistanceText(liveDirection: LiveDirection): String {
        return context.getString(
            if (liveDirection.type == LiveDirectionType.Straight) R.string.for_str
            else R.string.in_str,
            Utils.convertDistanceByLocale(liveDirection, context)
        )
    }

    private fun bindDirection(binding: NavigationMainViewBinding, direction: LiveDirection, instantlyBind: Boolean) {
        val theme = PTRMapWidgetFragment.theme
        binding.directionIcon.apply {
            setImageResource(direction.icon)
            imageTintList = ColorStateList.valueOf(theme.foregroundColor.v100)
        }
        binding.messageText.apply {
            text = direction.message
            setTextColor(theme.foregroundColor.v0)
        }
        binding.distanceText.setTextColor(theme.foregroundColor.v100)
        // An instant bind clears the distance text without touching its visibility; otherwise
        // visibility follows shouldDisplayDistance and text is set only when shown.
        if (instantlyBind) {
            binding.distanceText.text = null
        } else {
            binding.distanceText.setViewVisible(direction.shouldDisplayDistance)
            if (direction.shouldDisplayDistance) {
                binding.distanceText.text = buildDistanceText(direction)
            }
        }
        // Restamping here restarts the announcement throttle window checked in
        // setNavigationMainModel.
        lastAnnounceTime = System.currentTimeMillis()
    }

    /**
     * Animates [progressBar] and [progressCard]
     * to fraction from 0 to 1.
     * Fraction 0 is start and fraction 1 is destination
     * and the start point is 0 and the end point is width of header.
     */
    private fun animateToFraction(fraction: Float) {
        progressWidthAnimator?.cancel()
        animator?.cancel()

        // Card travel spans the header width minus the card width, e.g. width 1000, card 100,
        // fraction 0.5 gives a margin of 450.
        val progressWidthAnimatorMarginEndWidth = fraction * (width - binding.progressCard.width)
        val progressWidthAnimatorEndWidth: Float

        /**
         * To place card on the starting end if the layout direction is right to left
         */
        if (binding.container.layoutDirection != View.LAYOUT_DIRECTION_RTL) {
            progressWidthAnimatorEndWidth = fraction * (width - binding.progressCard.width)
        } else {
            // In RTL the value is measured from the opposite edge: same numbers give 1000 - 450 =
            // 550.
            progressWidthAnimatorEndWidth = width - fraction * (width - binding.progressCard.width).toFloat()
        }

        val progressBarMarginLayoutParams = binding.progressCard.layoutParams as MarginLayoutParams
        val progressBarLayoutParams = binding.progressBar.layoutParams as MarginLayoutParams

        animator = AnimUtils.startIntAnimator(
            if (binding.container.layoutDirection != View.LAYOUT_DIRECTION_RTL) progressBarMarginLayoutParams.leftMargin else progressBarMarginLayoutParams.rightMargin,
            progressWidthAnimatorMarginEndWidth.toInt()
        ) { animation ->
            applyMarginUpdate(this@NavigationHeaderView, progressBarMarginLayoutParams, animation)
        }

        // The bar ends 20dp past the card's margin so it reaches under the card; the RTL
        // expression reduces to the same result, e.g. 1000 - (550 - 20dp) = 450 + 20dp.
        progressWidthAnimator =
            AnimUtils.startIntAnimator(progressBarLayoutParams.width, if (binding.container.layoutDirection != View.LAYOUT_DIRECTION_RTL) {
                (progressWidthAnimatorEndWidth + Utils.dpToPx(20)).toInt()
            } else ((width - (progressWidthAnimatorEndWidth - Utils.dpToPx(20)))).toInt()) { animation ->
                progressBarLayoutParams.width = animation.animatedValue as Int
                binding.progressBar.requestLayout()
            }
    }

    /**
     * Each tick grows three rings to twice their size while fading them out over 1000, 700 and 400
     * ms, then snaps them back to scale 1 and full alpha.
     */
    private val pulseRunnable = object : Runnable {
        override fun run() {
            binding.pulse1.apply {
                this.animate()
                    .scaleX(2.0f)
                    .scaleY(2.0f)
                    .alpha(0f)
                    .setDuration(1000)
                    .withEndAction {
                        this.scaleX = 1f
                        this.scaleY = 1f
                        this.alpha = 1f
                    }
            }
            binding.pulse2.apply {
                this.animate()
                    .scaleX(2.0f)
                    .scaleY(2.0f)
                    .alpha(0f)
                    .setDuration(700)
                    .withEndAction {
                        this.scaleX = 1f
                        this.scaleY = 1f
                        this.alpha = 1f
                    }
            }
            binding.pulse3.apply {
                this.animate()
                    .scaleX(2.0f)
                    .scaleY(2.0f)
                    .alpha(0f)
                    .setDuration(400)
                    .withEndAction {
                        this.scaleX = 1f
                        this.scaleY = 1f
                        this.alpha = 1f
                    }
            }
            // Reposts itself every second on the main looper, so the loop runs until
            // removeCallbacks in dismiss or onDestinationReached.
            handler.postDelayed(this, 1000)
        }
    }

    private fun restoreDrawable(iconImageView: ImageView, navigationHeaderView: NavigationHeaderView) {
        iconImageView.setImageDrawable(navigationHeaderView.destinationFlagDrawable)
    }

    fun dismiss() {
        dismissInstant()
        // Clearing the direction makes the next setNavigationMainModel call treat its input as a
        // new trip, resetting initTravelTime and restarting the pulse.
        currentDirection = null
        // Moves the card and bar back to the start while the view is already hidden.
        animateToFraction(0f)
        handler.removeCallbacks(pulseRunnable)
    }

    fun dismissInstant() {
        alpha = 0f
        visibility = View.GONE
    }

    fun onDestinationReached(liveDirection: LiveDirection) {
        handler.removeCallbacks(pulseRunnable)
        // Binds the final direction instantly; any progress animation this starts is cancelled by
        // animateToFraction(1f) below, which pins the bar at full.
        this.setNavigationMainModel(true, liveDirection, 1f)
        // Posted so the flag replaces the icon after work already queued on the view.
        binding.iconImage.post {
            restoreDrawable(binding.iconImage, this)
        }
        animateToFraction(1f)
        val theme = PTRMapWidgetFragment.theme
        // Fades the main view from the theme color to the success color over 2000 ms; the duration
        // is set only if an animator is returned.
        AnimUtils.startColorAnimator(theme.themeColor.baseColor, theme.successColor.v600) { animation ->
            applyBackgroundColorUpdate( this, animation)
        }?.duration = 2000
    }

    fun setNavigationMainModel(instantlyBind: Boolean, navigationDirection: LiveDirection, remainingDuration: Float) {

        // First update of a trip: only records the baseline and starts the pulse, leaving the
        // progress position untouched.
        if (currentDirection == null ) {
            initTravelTime = remainingDuration
            pulseRunnable.run()
        } else {
            // A larger remaining time, such as after a longer detour, becomes the new baseline so
            // progress restarts from zero instead of going negative.
            if( remainingDuration > initTravelTime) {
                initTravelTime = remainingDuration
            }

            // Example: baseline 300 and remaining 120 give (300 - 120) / 300 = 0.6, then clamped
            // to 0–1.
            var fraction =
                ((initTravelTime - remainingDuration) / initTravelTime).coerceAtLeast(0f)
            fraction = fraction.coerceAtMost(1f)
            animateToFraction(fraction)
        }

        if (context.isScreenReaderOn()) {
            if (currentDirection?.isSameExceptDistance(navigationDirection) == true) {
                binding.mainView.distanceText.setViewVisible(navigationDirection.shouldDisplayDistance)

                // Throttles speech: with a 10-second period, at least 10000 ms must pass since the
                // last bind or announcement.
                if (System.currentTimeMillis() - lastAnnounceTime > accessibilityAnnouncePeriodInSeconds * 1000) {
                    // An unchanged distance is spoken together with the message; a changed one
                    // only updates the visible distance text.
                    if(currentDirection?.distance == navigationDirection.distance){
                        val distance = buildDistanceText(navigationDirection)
                        binding.mainView.root.announceForAccessibility(
                            navigationDirection.message + " " + distance
                        )
                    }
                    else {
                        binding.mainView.distanceText.text = buildDistanceText(navigationDirection)
                    }
                    lastAnnounceTime = System.currentTimeMillis()
                    // currentDirection advances only when the window has elapsed, so updates
                    // inside the window are compared with the older direction.
                    currentDirection = navigationDirection
                }
            } else {
                // With a screen reader, a new instruction is bound at once with no fade.
                bindDirection(binding.mainView, navigationDirection, instantlyBind)
                lastAnnounceTime = System.currentTimeMillis()
                currentDirection = navigationDirection
            }
        } else {
            if (currentDirection?.isSameExceptDistance(navigationDirection) == true) {
                binding.mainView.distanceText.setViewVisible(navigationDirection.shouldDisplayDistance)
                if (navigationDirection.shouldDisplayDistance) {
                    binding.mainView.distanceText.text = buildDistanceText(navigationDirection)
                }

            } else {
                binding.mainView.root.let {
                    // The new direction is bound only when the alpha animation ends, while
                    // currentDirection is updated immediately below, so a second call within that
                    // time is compared with the pending direction.
                    AnimUtils.alphaAnimator(it, 1f, null, 0, 200)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                bindDirection(binding.mainView, navigationDirection, instantlyBind)
                            }
                        })
                        .start()
                }
            }
            currentDirection = navigationDirection
        }
    }

    fun show() {
        // Replaces the destination flag left by onDestinationReached.
        binding.iconImage.setImageDrawable(followTheLineDrawable)

        // Repainting the main view here also replaces the success color set at the destination.
        PTRMapWidgetFragment.theme.let{
            binding.mainView.root.setBackgroundColor(it.themeColor.baseColor)
            binding.container.setBackgroundColor(it.themeColor.baseColor)
            binding.progressBar.setBackgroundColor(it.successColor.v500)
            binding.progressCard.setCardBackgroundColor(it.backgroundColor.v1000)
            binding.cardView.setCardBackgroundColor(it.backgroundColor.v1000)
            binding.tintImage.imageTintList = ColorStateList.valueOf(it.themeColor.v500)
            binding.divider.setBackgroundColor(it.themeColor.v1000)
        }

        visibility = View.VISIBLE
        // Fades in from the zero alpha left by dismissInstant.
        AnimUtils.alphaAnimator(this, 1f, null, 0).start()
        // With a screen reader, the progress visuals and pulses are hidden so only the instruction
        // remains.
        if(context?.isScreenReaderOn() == true){
            binding.divider.visibility = View.GONE
            binding.progressBar.visibility = View.GONE
            binding.cardView.visibility = View.GONE
            binding.pulse1.visibility = View.GONE
            binding.pulse2.visibility = View.GONE
            binding.pulse3.visibility = View.GONE
            binding.progressCard.visibility = View.GONE
        }
    }

}
