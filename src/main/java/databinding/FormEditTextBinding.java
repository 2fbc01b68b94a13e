/*
 * Binds a labelled text-entry form row: inflate builds the view tree from the form_edit_text
 * layout and passes its root to bind, which resolves a label TextView, a Material
 * TextInputEditText and an error TextView by id. Binding stops at the first id not found below the
 * root, checked in that order, with a NullPointerException whose message carries the resource name
 * built by missing. The found views sit in public final fields, so callers read them without
 * further lookups.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/form_edit_text.xml, as the view-binding generator would write it. */
public final class FormEditTextBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final android.widget.TextView textLabel;
    public final com.google.android.material.textfield.TextInputEditText textEditText;
    public final android.widget.TextView textErrorLabel;

    private FormEditTextBinding(LinearLayout rootView, android.widget.TextView textLabel, com.google.android.material.textfield.TextInputEditText textEditText, android.widget.TextView textErrorLabel) {
        this.rootView = rootView;
        this.textLabel = textLabel;
        this.textEditText = textEditText;
        this.textErrorLabel = textErrorLabel;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FormEditTextBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FormEditTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets it supply layout params while inflating. The view
        // is added by hand only when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.form_edit_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FormEditTextBinding bind(View rootView) {
        int id;
        id = R.id.text_label;
        android.widget.TextView textLabel = ViewBindings.findChildViewById(rootView, id);
        if (textLabel == null) throw missing(rootView, id);
        id = R.id.text_edit_text;
        com.google.android.material.textfield.TextInputEditText textEditText = ViewBindings.findChildViewById(rootView, id);
        if (textEditText == null) throw missing(rootView, id);
        id = R.id.text_error_label;
        android.widget.TextView textErrorLabel = ViewBindings.findChildViewById(rootView, id);
        if (textErrorLabel == null) throw missing(rootView, id);
        return new FormEditTextBinding((LinearLayout) rootView, textLabel, textEditText, textErrorLabel);
    }

    private static NullPointerException missing(View rootView, int id) {
        // getResourceName turns the numeric id into its package:type/name form for the message, so
        // the error points at the layout id rather than a bare number.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
