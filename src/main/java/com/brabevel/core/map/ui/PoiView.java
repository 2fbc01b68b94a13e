/*
 * Shows a map point of interest as an icon plus one text label, which can sit below, right of or
 * left of the icon; all views come from an inflated layout. setLabelVisible and setLabelInvisible
 * keep labelVisible and labelLocation in step, and getLabelView reads labelLocation to pick the
 * current label. Hit rects and the pivot point are given in the parent's coordinates. onMeasure
 * writes anchor fractions into the AnchorLayout parameters that the parent must supply.
 */
package com.brabevel.core.map.ui;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabevel.core.R;

import maplayout.AnchorLayout;

public class PoiView extends RelativeLayout {

    private ImageView iconView;

    private final TextView bottomLabel, rightLabel, leftLabel;

    private PointF anchorPoints = new PointF(-0.5f, -0.5f);

    private LabelLocation labelLocation = LabelLocation.none;

    public boolean iconVisible, labelVisible = false;

    public PoiView(Context context) {
        this(context, null);
    }

    public PoiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PoiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.poi_view, this, true);
        bottomLabel = (TextView) view.findViewById(R.id.bottom_label);
        rightLabel = (TextView) view.findViewById(R.id.right_label);
        leftLabel = (TextView) view.findViewById(R.id.left_label);
        iconView = (ImageView) view.findViewById(R.id.poi_icon_view);
    }

    private void setIconView(int drawableId, Context context, RelativeLayout.LayoutParams lp, int visibility) {
        iconView = new ImageView(context);
        iconView.setContentDescription("PoiView$IconView");
        iconView.setVisibility(visibility);
        iconView.setId(View.generateViewId());
        iconView.setLayoutParams(lp);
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

        // getHitRect gives the icon's bounds relative to this view, and the offset moves them into
        // the parent's coordinates. For example, an icon at (0,0)-(40,40) in a view at left 100,
        // top 200 gives (100,200)-(140,240).
        iconHitRect.offset(getLeft(), getTop());

        return iconHitRect;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public Rect getLabelHitRect(LabelLocation labelLocation) {
        Rect labelHitRect = new Rect();
        // Passing none makes getLabelView return null, so callers must ask only for bottom, left
        // or right here.
        getLabelView(labelLocation).getHitRect(labelHitRect);

        labelHitRect.offset(getLeft(), getTop());

        return labelHitRect;
    }

    public LabelLocation getLabelLocation() {
        return this.labelLocation;
    }

    public TextView getLabelView() {
        return getLabelView(labelLocation);
    }

    public TextView getLabelView(LabelLocation labelLocation) {
        switch (labelLocation) {
            case none:
                return null;
            case bottom:
                return bottomLabel;
            case right:
                return rightLabel;
            case left:
                return leftLabel;
        }

        return null;
    }

    public Point getPivotPoint() {
        // The x is the horizontal centre of the whole view and the y is the view's top plus the
        // icon height, both in parent coordinates.
        int pivotX = getLeft() + (getWidth() / 2);
        int pivotY = getTop() + iconView.getHeight();

        return new Point(pivotX, pivotY);
    }

    public enum LabelLocation {
        bottom,

        left,

        right,

        none,
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured sizes read below are valid only after super.onMeasure has run, and the cast
        // fails unless the parent supplied AnchorLayout.LayoutParams.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Anchor horizontally at the center and vertically at the bottom of the icon
        final AnchorLayout.LayoutParams attrs = (AnchorLayout.LayoutParams) this.getLayoutParams();
        int iconHeight = iconView.getMeasuredHeight();
        int totalHeight = this.getMeasuredHeight();

        attrs.anchorX = -0.5f;
        // The icon's share of the measured height, negated: a 48 px icon in an 80 px tall view
        // gives -0.6. With a measured height of 0, the float division yields NaN or negative
        // infinity instead of throwing.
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

    public void setIconInvisible() {
        iconVisible = false;
        this.iconView.setVisibility(View.INVISIBLE);
        // Hiding the whole view hides the labels too. The label state is then cleared, and
        // setIconVisible does not bring it back, so setLabelVisible must be called again.
        this.setVisibility(View.INVISIBLE);

        setLabelInvisible();
    }

    public void setIconView(ImageView iconView) {
        // Only swaps the reference: the given view is not added to this layout, yet later size,
        // image and hit rect calls act on it.
        this.iconView = iconView;
    }

    public void setIconViewImage(int poiIconRes) {
        if (poiIconRes != 0) {
            this.iconView.setImageResource(poiIconRes);
        }
    }

    public void setIconVisible() {
        iconVisible = true;
        this.iconView.setVisibility(View.VISIBLE);
        this.setVisibility(View.VISIBLE);
    }

    public void setLabelInvisible() {
        // Does nothing unless a label is marked visible. It then hides the label at the current
        // location, since setLabelVisible already hid the other two, and resets the location to
        // none.
        if (this.labelVisible) {
            this.labelVisible = false;
            TextView labelView = getLabelView();
            if (labelView != null) {
                labelView.setVisibility(View.INVISIBLE);
            }
            this.labelLocation = LabelLocation.none;
        }
    }

    public void setLabelText(String text) {
        this.bottomLabel.setText(text);
        this.rightLabel.setText(text);
        this.leftLabel.setText(text);
    }

    public void setLabelVisible(LabelLocation labelLocation) {
        this.labelVisible = true;

        // Each branch shows one label and hides the other two. For none no view changes, yet
        // labelVisible is still set to true; a null location throws at the switch.
        switch (labelLocation) {
            case bottom:
                this.bottomLabel.setVisibility(View.VISIBLE);
                this.rightLabel.setVisibility(View.INVISIBLE);
                this.leftLabel.setVisibility(View.INVISIBLE);
                break;
            case right:
                this.rightLabel.setVisibility(View.VISIBLE);
                this.bottomLabel.setVisibility(View.INVISIBLE);
                this.leftLabel.setVisibility(View.INVISIBLE);
                break;
            case left:
                this.leftLabel.setVisibility(View.VISIBLE);
                this.rightLabel.setVisibility(View.INVISIBLE);
                this.bottomLabel.setVisibility(View.INVISIBLE);
                break;
            case none:
                break;
        }

        this.labelLocation = labelLocation;
    }
}
