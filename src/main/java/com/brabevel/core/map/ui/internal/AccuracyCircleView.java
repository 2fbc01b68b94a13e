/*
 * Draws a filled circle whose size follows an accuracy value, using a colour resource and a pulse
 * animation that are both loaded once at construction. appear shows the view and starts the
 * animation; disappearFromView clears the animation and hides the view.
 */
package com.brabevel.core.map.ui.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.core.content.ContextCompat;

import com.brabevel.core.R;

public class AccuracyCircleView extends View {

    private final Paint paint;
    private int radius;

    private final Animation pulseAnimation;

    public AccuracyCircleView(Context context) {
        this(context, null);
    }

    public AccuracyCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccuracyCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.pulseAnimation = AnimationUtils.loadAnimation(context, R.anim.pulse);

        int pulsatingColor = ContextCompat.getColor(context, R.color.transparent_light_blue);

        this.paint = new Paint();
        this.paint.setColor(pulsatingColor);

        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public void appear () {
        this.setVisibility(View.VISIBLE);
        startAnimation ();
    }

    public void disappearFromView() {
        clearAnimation();
        setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The stored value is halved with integer division and centred on the pivot, which
        // defaults to the view's centre; 101 gives a radius of 50.
        canvas.drawCircle(getPivotX(), getPivotY(), this.radius / 2, this.paint);
    }

    public void resetVariables() {
        // Only hides the view; any running pulse animation is not cleared here.
        this.setVisibility(View.INVISIBLE);
    }

    public void setPaintColor(int color) {
        this.paint.setColor(color);
    }

    public void startAnimation() {
        startAnimation(this.pulseAnimation);
    }

    public void stopAnimation() {
        clearAnimation();
    }

    public void updateAccuracyCircleRadius(int radius) {
        if (radius != this.radius) {
            // The value is clamped to the current width, which is 0 before layout. The check
            // compares against the clamped value, so an input above the width redraws on each
            // call.
            this.radius = Math.min(radius, getWidth());
            invalidate();
        }
    }
}
