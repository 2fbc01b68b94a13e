/*
 * Binds a multiple-selection form row: inflate builds the multiple_selection layout, and bind
 * resolves an items view, a label TextView and an error TextView by id under a LinearLayout root.
 * The checks run in that order, and the first absent id throws a NullPointerException carrying its
 * resource name. items keeps the plain View type, so callers cast it before using container
 * methods.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/multiple_selection.xml, as the view-binding generator would write it. */
public final class MultipleSelectionBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final android.view.View items;
    public final android.widget.TextView label;
    public final android.widget.TextView errorLabel;

    private MultipleSelectionBinding(LinearLayout rootView, android.view.View items, android.widget.TextView label, android.widget.TextView errorLabel) {
        this.rootView = rootView;
        this.items = items;
        this.label = label;
        this.errorLabel = errorLabel;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static MultipleSelectionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MultipleSelectionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false gives the root parent's layout params. The view is
        // added to parent only when attachToParent is true, and parent must then be non-null.
        View root = inflater.inflate(R.layout.multiple_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MultipleSelectionBinding bind(View rootView) {
        int id;
        // The ids items, label and error_label also appear in other layouts. The lookup searches
        // only beneath this root, so views from another inflated layout are never picked up.
        id = R.id.items;
        android.view.View items = ViewBindings.findChildViewById(rootView, id);
        if (items == null) throw missing(rootView, id);
        id = R.id.label;
        android.widget.TextView label = ViewBindings.findChildViewById(rootView, id);
        if (label == null) throw missing(rootView, id);
        id = R.id.error_label;
        android.widget.TextView errorLabel = ViewBindings.findChildViewById(rootView, id);
        if (errorLabel == null) throw missing(rootView, id);
        // This cast requires the layout's root to be a LinearLayout.
        return new MultipleSelectionBinding((LinearLayout) rootView, items, label, errorLabel);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
