/*
 * Binds the day picker item layout to typed fields. inflate builds the view tree. bind then finds
 * the day-of-week text, date text, photo and placeholder by id, and it fails if any of them is
 * absent. The result holds the root LinearLayout and the four children, so callers reach them
 * without repeated lookups.
 */
package schedulebinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/day_picker_item.xml, as the view-binding generator would write it. */
public final class DayPickerItemBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final android.widget.TextView dayOfWeekText;
    public final android.widget.TextView dateText;
    public final android.widget.ImageView photo;
    public final android.view.View placeholder;

    private DayPickerItemBinding(LinearLayout rootView, android.widget.TextView dayOfWeekText, android.widget.TextView dateText, android.widget.ImageView photo, android.view.View placeholder) {
        this.rootView = rootView;
        this.dayOfWeekText = dayOfWeekText;
        this.dateText = dateText;
        this.photo = photo;
        this.placeholder = placeholder;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DayPickerItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is always inflated unattached, so the parent only supplies layout parameters.
     * Attaching is a separate addView call, which needs a non-null parent when attachToParent is
     * true.
     */
    public static DayPickerItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.day_picker_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Children are looked up in a fixed order, and the first absent one throws. Because id is
     * reused, the exception names that view: for example, a layout without date_text fails there,
     * after day_of_week_text has been found.
     */
    public static DayPickerItemBinding bind(View rootView) {
        int id;
        id = R.id.day_of_week_text;
        android.widget.TextView dayOfWeekText = ViewBindings.findChildViewById(rootView, id);
        if (dayOfWeekText == null) throw missing(rootView, id);
        id = R.id.date_text;
        android.widget.TextView dateText = ViewBindings.findChildViewById(rootView, id);
        if (dateText == null) throw missing(rootView, id);
        id = R.id.photo;
        android.widget.ImageView photo = ViewBindings.findChildViewById(rootView, id);
        if (photo == null) throw missing(rootView, id);
        id = R.id.placeholder;
        android.view.View placeholder = ViewBindings.findChildViewById(rootView, id);
        if (placeholder == null) throw missing(rootView, id);
        // The root must be a LinearLayout, or this cast throws ClassCastException.
        return new DayPickerItemBinding((LinearLayout) rootView, dayOfWeekText, dateText, photo, placeholder);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
