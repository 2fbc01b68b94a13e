/*
 * Shows the user's location pin as a FrameLayout that stacks, all centred, the heading arms, a
 * static and an animated accuracy circle, and the pin icon. Children are added in that order, so
 * the icon is drawn on top. Each `updateOrientationAndAccuracy` call brings the pin back from its
 * faded or hidden state, sizes both circles from the location accuracy, then shows the heading
 * arms and animates a rotation once a valid heading is present. `fadeTo` and `disappearFromView`
 * move the pin into its FADED or DISAPPEARED state, and the next update makes it VISIBLE again.
 * `currentlyInPosition` records whether a valid heading has arrived, and `isAnimating` keeps the
 * circle animation from being started twice.
 */
package com.brabevel.core.map.ui.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.brabevel.core.R;
import com.brabevel.core.map.ContinuousRotationAnimation;
import com.brabevel.core.map.interfaces.PinEvents;
import com.brabevel.core.map.util.UnitUtil;
import com.brabevel.core.positioning.model.CalculatedLocation;
import com.brabevel.core.positioning.model.PositioningTypes;

import java.util.concurrent.atomic.AtomicBoolean;

import accuracy.AccuracyRadiusAdjuster;

public class PinView extends FrameLayout implements PinEvents {

    private ImageView iconView;
    private StaticAccuracyCircleView staticAccuracyCircleView;
    private AccuracyCircleView accuracyCircle;

    private final HuggingArmsView huggingArmsView;

    private int iconSize;
    private int minAccuracyScreenSize;
    private int maxAccuracyScreenSize;

    /**
     * Cleared by the caller to skip heading handling, and set back to true by resetVariables.
     */
    private boolean shouldShowPinHeading = true;

    public static final int DEFAULT_SIZE = 40;
    public static final int ROTATION_DURATION = 500;

    /**
     * True while the last location had a valid heading, which is what isConverged reports.
     */
    private AtomicBoolean currentlyInPosition = new AtomicBoolean(false);
    private InactivityState state = InactivityState.DISAPPEARED;

    /**
     * Heading in degrees, in [0, 360), from the last rotate call. It is the starting angle when no
     * rotation animation is attached.
     */
    private float lastPinHeading = 0;

    private AtomicBoolean isAnimating = new AtomicBoolean(false);

    public PinView(Context context) {
        this(context, null);
    }

    public PinView(Context context,
                    AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinView(Context context,
                    AttributeSet attrs,
                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Circle sizes follow the icon size: at a density of 2, 40 dp gives iconSize 80, minimum
        // 120 and maximum 400 px.
        iconSize = Math.round(UnitUtil.convertDpToPixel(DEFAULT_SIZE, getContext()));
        minAccuracyScreenSize = (int) (iconSize * 1.5);
        maxAccuracyScreenSize = iconSize * 5;

        int accuracyColor = ContextCompat.getColor(context, R.color.transparent_lighter_blue);

        huggingArmsView = new HuggingArmsView(context);
        addHuggingArmsView();

        staticAccuracyCircleView = new StaticAccuracyCircleView(context);
        staticAccuracyCircleView.setId(View.generateViewId());
        // Both circle views take the largest size, and the radius they draw is set later through
        // updateAccuracyCircleRadius.
        LayoutParams staticAccuracyCircleViewLayoutParams = new LayoutParams(maxAccuracyScreenSize,
            maxAccuracyScreenSize);
        staticAccuracyCircleViewLayoutParams.gravity = Gravity.CENTER;
        staticAccuracyCircleView.setLayoutParams(staticAccuracyCircleViewLayoutParams);
        staticAccuracyCircleView.setVisibility(View.VISIBLE);
        staticAccuracyCircleView.setPaintColor(accuracyColor);
        this.addView(staticAccuracyCircleView);

        accuracyCircle = new AccuracyCircleView(context);
        accuracyCircle.setId(View.generateViewId());
        LayoutParams accuracyCircleLayoutParams = new LayoutParams(maxAccuracyScreenSize, maxAccuracyScreenSize);
        accuracyCircleLayoutParams.gravity = Gravity.CENTER;
        accuracyCircle.setLayoutParams(accuracyCircleLayoutParams);
        accuracyCircle.setVisibility(View.VISIBLE);
        accuracyCircle.setPaintColor(accuracyColor);
        this.addView(accuracyCircle);

        ImageView newIconView = new ImageView(context);
        newIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        newIconView.setAdjustViewBounds(true);
        newIconView.setImageResource(R.drawable.map_pin_blue_circle);

        setIconView(newIconView);
        LayoutParams lp = new LayoutParams(iconSize, iconSize);
        lp.gravity = Gravity.CENTER;
        iconView.setLayoutParams(lp);
        this.addView(iconView);

        this.setVisibility(View.VISIBLE);
        this.setWillNotDraw(false);
    }

    private void addHuggingArmsView() {
        int huggingArmsLength = (int) getResources().getDimension(R.dimen.hugging_arm_length);
        LayoutParams parameters = new LayoutParams(huggingArmsLength, huggingArmsLength);
        // Arms start hidden and are shown only when updateOrientationAccuracy sees a valid
        // heading.
        huggingArmsView.setVisibility(View.GONE);
        parameters.gravity = Gravity.CENTER;
        huggingArmsView.setLayoutParams(parameters);
        this.addView(huggingArmsView);
    }

    public void updateOrientationAndAccuracy(CalculatedLocation location, float accuracyThreshold, int facilityOffset) {

        // Accuracy goes first, since it also restores the view from the inactive state before any
        // rotation is started.
        updatePinViewWithAccuracy(location, accuracyThreshold);
        updateOrientationAccuracy(location, facilityOffset);
    }

    private int calculateAccuracyCircleRadius(float accuracy, float accuracyThreshold) {
        // NaN is treated as 10, and every other value gets 2 added before scaling.
        accuracy = Float.isNaN(accuracy) ? 10.0f : accuracy + 2.0f;

        // Limit min & max accuracy
        float circleRadius = Math.max(50,
            Math.min((float) (minAccuracyScreenSize * accuracy * 1.5), 100.0f));

        // With minAccuracyScreenSize 120 any scaled value of 100 or more is capped at 100.
        // Accuracy 0.05 becomes 2.05 (below 2.1), and with a threshold of 5 it is shrunk to 66
        // before the adjuster. The result is never below 75.
        return Math.max((int) (50 * 1.5),
            AccuracyRadiusAdjuster.adjust((int) (accuracy < 2.1 && accuracyThreshold > 4.0f
                    ? (float) (circleRadius / 1.5) : circleRadius),
                accuracyThreshold));
    }

    private void updatePinViewWithAccuracy(CalculatedLocation location, float accuracyThreshold) {

        // If in inactivity state, first re-appear then continue
        restoreViewFromInactivity();

        // Recalculate the accuracy circle radius based on the threshold
        int accuracyCircleRadius = calculateAccuracyCircleRadius(location.getAccuracy(), accuracyThreshold);

        // Update the radius of accuracy circle
        accuracyCircle.updateAccuracyCircleRadius(accuracyCircleRadius);
        staticAccuracyCircleView.updateAccuracyCircleRadius(accuracyCircleRadius);
    }

    private void updateOrientationAccuracy(CalculatedLocation location, int offset) {
        if (!shouldShowPinHeading) {
            return;
        }

        // Get the current heading from location
        float heading = location.getOrientation();

        // If we have correct heading, it means we have converged
        boolean hasConvergedToCorrectHeading = heading != PositioningTypes.INVALID_ORIENTATION;

        // Only if converged changes status, set visibility; prevents calling this too many times
        if (currentlyInPosition.compareAndSet(!hasConvergedToCorrectHeading,
            hasConvergedToCorrectHeading)) {
            int gone = View.GONE;
            int visibility = hasConvergedToCorrectHeading ? View.VISIBLE : gone;
            huggingArmsView.setVisibility(visibility);
        }

        if (hasConvergedToCorrectHeading) {
            // Update the hugging arms with the orientation accuracy
            huggingArmsView.updateOrientationAndAccuracy(location.getOrientationAccuracyClass());

            // The location's orientation is handed to rotate as radians, and the facility offset
            // is added in degrees.
            rotate(heading, offset);
        }
    }

    private void restoreViewFromInactivity() {

        // FADED needs only alpha and circles restored, while DISAPPEARED also undoes the GONE set
        // by disappearFromView.
        switch (state) {

            case FADED: {
                state = InactivityState.VISIBLE;
                this.setAlpha(1);
                accuracyCircle.appear();
                staticAccuracyCircleView.appear();
                break;
            }

            case DISAPPEARED: {
                state = InactivityState.VISIBLE;
                this.setAlpha(1);
                this.setVisibility(VISIBLE);
                accuracyCircle.appear();
                staticAccuracyCircleView.appear();
                break;
            }

            case VISIBLE:
            default: {

            }
        }

        // Runs in every state, VISIBLE included, and the isAnimating guard makes repeat calls do
        // nothing.
        startAnimatingAccuracy();
    }

    private ContinuousRotationAnimation getAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY) {
        ContinuousRotationAnimation animation = new ContinuousRotationAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setInterpolator(new DecelerateInterpolator(3.0f));
        animation.setDuration(ROTATION_DURATION);
        // fillAfter keeps the final angle after the animation ends, so the pin stays rotated.
        animation.setFillAfter(true);
        return animation;
    }

    private float getLastVisibleHeading(Animation animation) {
        float currentHeading = lastPinHeading;

        if (animation instanceof ContinuousRotationAnimation) {
            // Uses the heading the running rotation has reached, so a rotation cut short carries
            // on from where it is drawn.
            currentHeading = ((ContinuousRotationAnimation) animation).getCurrentHeading();
        }

        return currentHeading;
    }

    @Override
    public void rotate(float radians, int offset) {

        // Make sure we start from the last visible angle, not from initial (0)
        float currentAngle = getLastVisibleHeading(getAnimation());
        float nextAngle = (float) Math.toDegrees(radians) + offset;

        // If angle is bigger than 360 or smaller than 0, re-adjust until in [0, 360] interval
        while(nextAngle >= 360) {
            nextAngle -= 360;
        }

        while (nextAngle < 0) {
            nextAngle += 360;
        }

        // To make sure we rotate in the correct direction (clockwise or inverse clockwise) we need to
        // first analyse the current & next angle once more
        if (currentAngle - nextAngle > 180) {
            currentAngle -= 360;
        } else if (nextAngle - currentAngle > 180) {
            currentAngle += 360;
        }

        // Start the animation
        this.startAnimation(getAnimation(currentAngle, nextAngle, getPivotX(), getPivotY()));

        // Save the last angle set to the pin
        lastPinHeading = nextAngle;
    }

    public void setIconView(ImageView iconView) { this.iconView = iconView; }

    public ImageView getIconView() { return  iconView; }

    public void setNonConvergedImageResource(int resId) {
        // Posted so the image change runs on the UI thread whatever thread calls it.
        post(() -> getIconView().setImageResource(resId));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Builds new layout parameters from the current size fields, so a size set through setSize
        // takes effect here.
        LayoutParams lp = new LayoutParams(iconSize, iconSize);
        lp.gravity = Gravity.CENTER;
        iconView.setLayoutParams(lp);

        LayoutParams lp2 = new LayoutParams(maxAccuracyScreenSize, maxAccuracyScreenSize);
        lp2.gravity = Gravity.CENTER;
        accuracyCircle.setLayoutParams(lp2);
        staticAccuracyCircleView.setLayoutParams(lp2);
    }

    /////////////////////////////////////
    /*-------- Custom methods --------*/
    ////////////////////////////////////

    public void setShouldShowPinHeading(boolean shouldShowPinHeading) {
        this.shouldShowPinHeading = shouldShowPinHeading;
    }

    public void stopAnimatingAccuracy() {
        accuracyCircle.stopAnimation();
    }

    public void startAnimatingAccuracy() {
        if (!isAnimating.get()) {
            accuracyCircle.startAnimation();
            isAnimating.set(true);
        }
    }

    @Override
    public void fadeTo(float scale) {
        this.setAlpha(scale);

        // A scale of 1 or more only sets alpha and leaves the state unchanged.
        if (scale < 1) {
            state = InactivityState.FADED;
            accuracyCircle.disappearFromView();
            // Cleared so the next restore starts the circle animation again.
            isAnimating.set(false);
            staticAccuracyCircleView.disappearFromView();
        }
    }

    @Override
    public void disappearFromView() {
        clearAnimation();
        accuracyCircle.disappearFromView();
        staticAccuracyCircleView.disappearFromView();
        state = InactivityState.DISAPPEARED;
        setVisibility(View.GONE);
        // Also resets shouldShowPinHeading to true and clears any rotation, so the next appearance
        // starts fresh.
        resetVariables();
    }

    public void setAccuracyCircleColor(int color) {
        accuracyCircle.setPaintColor(color);
    }

    public void setStaticAccuracyCircleColor(int color) {
        staticAccuracyCircleView.setPaintColor(color);
    }

    public boolean isActive() {
        return state == InactivityState.VISIBLE;
    }

    public boolean isConverged() {
        return currentlyInPosition.get();
    }

    public void resetConvergence() {
        currentlyInPosition.set(false);
        // The flag is cleared at once, and hiding the arms is posted to the UI thread unless
        // convergence has returned by then.
        post(() -> {
            if (!currentlyInPosition.get()) {
                huggingArmsView.setVisibility(View.GONE);
            }
        });
    }

    public void resetVariables() {
        accuracyCircle.resetVariables();
        staticAccuracyCircleView.resetVariables();
        state = InactivityState.DISAPPEARED;
        isAnimating.set(false);
        shouldShowPinHeading = true;
        stopAnimatingAccuracy();
        clearAnimation();
    }

    /**
     * @param size Bubble pin size in DPs; ignored if null
     */
    public void setSize(Integer size) {
        if (size == null) return;
        // Updates only the size fields. The child views pick them up when onAttachedToWindow
        // applies new layout parameters.
        iconSize = Math.round(UnitUtil.convertDpToPixel(size, getContext()));
        minAccuracyScreenSize = (int) (iconSize * 1.5);
        maxAccuracyScreenSize = iconSize * 5;
    }
}
