/*
 * Binds a fixed-image form row: inflate builds the form_fixed_image_view layout and hands its root
 * to bind, which finds a FrameLayout and an ImageView by id and stores them. A missing FrameLayout
 * is reported before the ImageView is looked up at all, since each lookup throws as soon as it
 * returns null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/form_fixed_image_view.xml, as the view-binding generator would write it. */
public final class FormFixedImageViewBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final android.widget.FrameLayout scaleImageView;
    public final android.widget.ImageView imageClickArea;

    private FormFixedImageViewBinding(LinearLayout rootView, android.widget.FrameLayout scaleImageView, android.widget.ImageView imageClickArea) {
        this.rootView = rootView;
        this.scaleImageView = scaleImageView;
        this.imageClickArea = imageClickArea;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FormFixedImageViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FormFixedImageViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // A non-null parent only shapes layout params here. The root joins parent through addView
        // just when attachToParent is true, and parent must then be non-null.
        View root = inflater.inflate(R.layout.form_fixed_image_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FormFixedImageViewBinding bind(View rootView) {
        int id;
        id = R.id.scale_image_view;
        android.widget.FrameLayout scaleImageView = ViewBindings.findChildViewById(rootView, id);
        if (scaleImageView == null) throw missing(rootView, id);
        id = R.id.image_click_area;
        android.widget.ImageView imageClickArea = ViewBindings.findChildViewById(rootView, id);
        if (imageClickArea == null) throw missing(rootView, id);
        // The root must be a LinearLayout for this cast to succeed; otherwise binding ends with
        // ClassCastException after both child lookups have passed.
        return new FormFixedImageViewBinding((LinearLayout) rootView, scaleImageView, imageClickArea);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
