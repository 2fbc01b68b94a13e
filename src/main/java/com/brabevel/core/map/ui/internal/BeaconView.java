/*
 * Draws a nearly transparent disc filling the view, with the beacon's distance written at its
 * centre, once setBeacon has supplied a beacon and colour. When attached, the view fixes its own
 * size and anchor in the AnchorLayout parent.
 */
package com.brabevel.core.map.ui.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.brabevel.core.map.util.UnitUtil;
import com.brabevel.core.positioning.model.DisplayBeacon;

import java.util.Locale;

import maplayout.AnchorLayout;

public class BeaconView extends RelativeLayout {

    private Paint paint;
    private Paint textPaint;

    private DisplayBeacon beacon;

    private float alpha = 0.02f;
    private int color = Color.YELLOW;
    private int dp24;

    public BeaconView(Context context) {
        this(context, null);
    }

    public BeaconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeaconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Holds 40 dp in pixels, later used as both width and height.
        this.dp24 = (int) UnitUtil.convertDpToPixel(40.0f, context);

        this.paint = new Paint();
        this.paint.setColor(Color.YELLOW);
        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);

        this.textPaint = new Paint();
        this.textPaint.setColor(Color.BLACK);
        this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.textPaint.setTextSize(40.0f);
        this.textPaint.setTextAlign(Paint.Align.CENTER);

        // A RelativeLayout skips onDraw by default; clearing this flag lets the disc and text be
        // drawn.
        this.setWillNotDraw(false);

        this.invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        AnchorLayout.LayoutParams attrs = (AnchorLayout.LayoutParams) this.getLayoutParams();
        // Requires AnchorLayout.LayoutParams from the parent, otherwise the cast fails.
        attrs.width = attrs.height = this.dp24;

        attrs.anchorX = -0.5f;
        attrs.anchorY = -0.5f;

        this.setLayoutParams(attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (beacon == null)
            return;

        int x = getWidth() / 2;
        int y = getHeight() / 2;

        this.paint.setColor(this.color);
        // The alpha fraction is scaled to 0 to 255 and truncated: 0.02 gives 5.
        this.paint.setAlpha((int) (alpha * 255));

        canvas.drawCircle(x, y, x, this.paint);

        // Locale.ENGLISH keeps a dot as the decimal separator. The text baseline sits at the
        // centre, so the digits appear just above it.
        canvas.drawText(String.format(Locale.ENGLISH, "%.2f", this.beacon.getDistance()), x, y, this.textPaint);

        super.onDraw(canvas);
    }

    public void setBeacon(DisplayBeacon beacon, int color) {
        this.beacon = beacon;
        this.color = color;

        this.invalidate();
    }

}
