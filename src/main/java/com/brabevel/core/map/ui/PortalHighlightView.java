/*
 * Shows a single icon on the map with no label, built in code with a generic drawable rather than
 * inflated. Its hit rect and pivot point are computed in parent coordinates. onMeasure writes
 * anchor fractions into the AnchorLayout parameters the parent must provide.
 */
package com.brabevel.core.map.ui;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brabevel.core.R;

import maplayout.AnchorLayout;

public class PortalHighlightView extends RelativeLayout {

    private ImageView iconView;

    private PointF anchorPoints = new PointF(-0.5f, -0.5f);

    public PortalHighlightView(Context context) {
        this(context, null);
    }

    public PortalHighlightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PortalHighlightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.setIconView(R.drawable.icon_generic, context, layoutParams, VISIBLE);
        // The icon is created detached, so it has to be added here. Its WRAP_CONTENT size follows
        // the drawable.
        this.addView(this.iconView);
    }

    public void setIconView(int drawableId, Context context, RelativeLayout.LayoutParams layoutParams, int visibility) {
        // Builds a fresh ImageView on each call without removing the old one; outside the
        // constructor the new icon is not added to this layout.
        iconView = new ImageView(context);
        iconView.setVisibility(visibility);
        iconView.setId(View.generateViewId());
        iconView.setLayoutParams(layoutParams);
        iconView.setImageResource(drawableId);
    }

    public float getAnchorPointX() {
        return anchorPoints.x;
    }

    public float getAnchorPointY() {
        return anchorPoints.y;
    }

    public Rect getIconHitRect() {
        Rect iconHitRect = new Rect();
        iconView.getHitRect(iconHitRect);

        // Moves the bounds from this view's coordinates into the parent's.
        iconHitRect.offset(getLeft(), getTop());

        return iconHitRect;
    }

    public Point getPivotPoint() {
        int pivotX = getLeft() + (getWidth() / 2);
        // x is the view's horizontal centre and y is its top plus the icon height, in parent
        // coordinates.
        int pivotY = getTop() + iconView.getHeight();

        return new Point(pivotX, pivotY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Anchor horizontally at the center and vertically at the bottom of the icon
        final AnchorLayout.LayoutParams attrs = (AnchorLayout.LayoutParams) this.getLayoutParams();
        int iconHeight = iconView.getMeasuredHeight();
        int totalHeight = this.getMeasuredHeight();

        attrs.anchorX = -0.5f;
        // Example: a 30 px icon in a 60 px tall view gives -0.5. The parent must supply
        // AnchorLayout.LayoutParams or the cast above fails.
        attrs.anchorY = -1.0f * iconHeight / totalHeight;
    }

    public void setAnchorPoints(float x, float y) {
        this.anchorPoints.set(x, y);
    }

    public void setIconDimensions(int width, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.iconView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;

        this.iconView.setLayoutParams(layoutParams);
    }

    public void setIconViewImage(int poiIconRes) {
        // A resource id of 0 keeps the current image.
        if (poiIconRes != 0) {
            this.iconView.setImageResource(poiIconRes);
        }
    }

}
