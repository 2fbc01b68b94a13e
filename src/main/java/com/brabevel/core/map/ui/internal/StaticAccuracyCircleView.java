/*
 * Draws one filled circle at the pivot point, sized by PinView through updateAccuracyCircleRadius.
 * Both hide methods use INVISIBLE, so the view keeps its layout space while hidden.
 */
package com.brabevel.core.map.ui.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brabevel.core.R;

/**
 * View which draws a filled accuracy circle
 */
public class StaticAccuracyCircleView extends View {

    private int radius = 0;

    private final Paint paintStatic;

    public StaticAccuracyCircleView(Context context) {
        this(context, null);
    }

    public StaticAccuracyCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StaticAccuracyCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Base color for the circle
        int staticAccuracyCircleColor = getResources().getColor(R.color.transparent_lighter_blue);
        // The resource colour is only the default, and PinView replaces it through setPaintColor.
        this.paintStatic = new Paint();
        paintStatic.setColor(staticAccuracyCircleColor);
        paintStatic.setStyle(Paint.Style.FILL);
    }

    /**
     * Draws the circle with the current paint on the given canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        float centerX = getPivotX();
        float centerY = getPivotY();

        // Draws with half the stored value, so the stored number works as a diameter: 75 gives a
        // circle of radius 37 after integer division.
        canvas.drawCircle(centerX, centerY, radius / 2, paintStatic);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    /* -------------------------------- Setters and custom methods --------------------------------- */
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public void resetVariables() {
        this.setVisibility(View.INVISIBLE);
    }

    public void disappearFromView() {
        this.setVisibility(INVISIBLE);
    }

    public void appear() {
        this.setVisibility(VISIBLE);
    }

    public void setPaintColor(int color) {
        paintStatic.setColor(color);
    }

    public void updateAccuracyCircleRadius(int newRadius) {

        // No need to invalidate and redraw with the same params again
        if(radius == newRadius) {
            return;
        }

        // Capped at the view width, which is 0 before layout, so an early call stores 0. Because 0
        // then differs from the requested size, a later call with the same size is not skipped.
        radius = Math.min(newRadius, getWidth());
        invalidate();
    }
}
