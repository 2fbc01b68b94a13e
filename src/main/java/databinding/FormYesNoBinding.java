/*
 * Binds a yes/no form row: inflate builds the form_yes_no layout, and bind fetches a label
 * FrameLayout, a RadioGroup and an error FrameLayout by id from below the LinearLayout root. Each
 * lookup throws at once through missing if its id is absent, so a partly bound object is never
 * returned. The class only holds view references and keeps no other state.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/form_yes_no.xml, as the view-binding generator would write it. */
public final class FormYesNoBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final android.widget.FrameLayout labelView;
    public final android.widget.RadioGroup radioGroup;
    public final android.widget.FrameLayout errorLabelView;

    private FormYesNoBinding(LinearLayout rootView, android.widget.FrameLayout labelView, android.widget.RadioGroup radioGroup, android.widget.FrameLayout errorLabelView) {
        this.rootView = rootView;
        this.labelView = labelView;
        this.radioGroup = radioGroup;
        this.errorLabelView = errorLabelView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FormYesNoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FormYesNoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attach false lets parent supply layout params. The view is
        // added to parent only when attachToParent is true, and parent must then be non-null.
        View root = inflater.inflate(R.layout.form_yes_no, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FormYesNoBinding bind(View rootView) {
        int id;
        id = R.id.label_view;
        android.widget.FrameLayout labelView = ViewBindings.findChildViewById(rootView, id);
        if (labelView == null) throw missing(rootView, id);
        id = R.id.radio_group;
        android.widget.RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
        if (radioGroup == null) throw missing(rootView, id);
        id = R.id.error_label_view;
        android.widget.FrameLayout errorLabelView = ViewBindings.findChildViewById(rootView, id);
        if (errorLabelView == null) throw missing(rootView, id);
        // This cast requires a LinearLayout root; a layout whose top element is another type fails
        // here with ClassCastException.
        return new FormYesNoBinding((LinearLayout) rootView, labelView, radioGroup, errorLabelView);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
