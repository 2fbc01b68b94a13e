/*
 * Binds a numeric form row: inflate builds the number layout, and bind resolves a label TextView,
 * a Material TextInputEditText and an error TextView by id, in that order, under a LinearLayout
 * root. The first absent id ends binding with a NullPointerException that names it. The id label
 * also appears in other layouts, which does no harm because the search covers only this root's
 * descendants.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/number.xml, as the view-binding generator would write it. */
public final class NumberBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final android.widget.TextView label;
    public final com.google.android.material.textfield.TextInputEditText numberEditText;
    public final android.widget.TextView numberErrorLabel;

    private NumberBinding(LinearLayout rootView, android.widget.TextView label, com.google.android.material.textfield.TextInputEditText numberEditText, android.widget.TextView numberErrorLabel) {
        this.rootView = rootView;
        this.label = label;
        this.numberEditText = numberEditText;
        this.numberErrorLabel = numberErrorLabel;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static NumberBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static NumberBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attach false, a non-null parent still supplies layout params. The view joins parent
        // through addView only when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.number, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NumberBinding bind(View rootView) {
        int id;
        id = R.id.label;
        android.widget.TextView label = ViewBindings.findChildViewById(rootView, id);
        if (label == null) throw missing(rootView, id);
        id = R.id.number_edit_text;
        com.google.android.material.textfield.TextInputEditText numberEditText = ViewBindings.findChildViewById(rootView, id);
        if (numberEditText == null) throw missing(rootView, id);
        id = R.id.number_error_label;
        android.widget.TextView numberErrorLabel = ViewBindings.findChildViewById(rootView, id);
        if (numberErrorLabel == null) throw missing(rootView, id);
        // Both child lookups must pass first; after that, the root must be a LinearLayout or this
        // cast throws ClassCastException.
        return new NumberBinding((LinearLayout) rootView, label, numberEditText, numberErrorLabel);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
