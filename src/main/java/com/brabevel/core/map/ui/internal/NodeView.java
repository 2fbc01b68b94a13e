/*
 * The size is fixed in onMeasure, and onDraw uses that size to centre and scale the circle.
 */
package com.brabevel.core.map.ui.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A fixed-size view that draws a small filled circle.
 */
public class NodeView extends View {

    private Paint paint;
    private int w, h;

    public NodeView(Context context) {
        this(context, null);
    }

    public NodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.paint = new Paint();

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paint is never configured, so its default black fill is used; w and h stay 0 until
        // onMeasure runs.
        canvas.drawCircle(w / 2, h / 2, w / 2, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so the view is always 10 by 10 pixels whatever
        // its layout parameters say.
        w  = 10;
        h  = 10;
        setMeasuredDimension(w, h);
    }

}
