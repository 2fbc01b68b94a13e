/*
 * Holds a day picker row's views under a LinearLayout root: two text fields for the weekday and
 * the day, an image view from the app's Glide wrapper, and a placeholder frame. Inflation always
 * goes through bind, which requires all four children and throws NullPointerException naming the
 * first absent id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/day_picker_item.xml, as the view-binding generator would write it. */
public final class DayPickerItemBinding implements ViewBinding {
    /**
     * Returned by getRoot. The other fields are public so that callers set text and images on them
     * directly.
     */
    private final LinearLayout rootView;
    public final android.widget.TextView dayOfWeekText;
    public final android.widget.TextView dayText;
    public final co.qualerex.glide.GlideImageView imageView;
    public final android.widget.FrameLayout placeholderView;

    private DayPickerItemBinding(LinearLayout rootView, android.widget.TextView dayOfWeekText, android.widget.TextView dayText, co.qualerex.glide.GlideImageView imageView, android.widget.FrameLayout placeholderView) {
        this.rootView = rootView;
        this.dayOfWeekText = dayOfWeekText;
        this.dayText = dayText;
        this.imageView = imageView;
        this.placeholderView = placeholderView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DayPickerItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates against the parent without attaching so the row gets the parent's layout
     * parameters, then adds it only when asked. A null parent with attachToParent true fails at
     * addView.
     */
    public static DayPickerItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.day_picker_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DayPickerItemBinding bind(View rootView) {
        int id;
        id = R.id.day_of_week_text;
        android.widget.TextView dayOfWeekText = ViewBindings.findChildViewById(rootView, id);
        if (dayOfWeekText == null) throw missing(rootView, id);
        id = R.id.day_text;
        android.widget.TextView dayText = ViewBindings.findChildViewById(rootView, id);
        if (dayText == null) throw missing(rootView, id);
        // The image is assigned as a GlideImageView. If the view under this id has another type,
        // the assignment fails with ClassCastException rather than the missing-view error.
        id = R.id.image_view;
        co.qualerex.glide.GlideImageView imageView = ViewBindings.findChildViewById(rootView, id);
        if (imageView == null) throw missing(rootView, id);
        id = R.id.placeholder_view;
        android.widget.FrameLayout placeholderView = ViewBindings.findChildViewById(rootView, id);
        if (placeholderView == null) throw missing(rootView, id);
        // The root must be a LinearLayout for this cast to succeed.
        return new DayPickerItemBinding((LinearLayout) rootView, dayOfWeekText, dayText, imageView, placeholderView);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
