/*
 * Wraps the LinearLayout root of the host group view layout. With no child views to find, bind
 * only casts the root.
 */
package co.qualerex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/select_host_group_view.xml, as the view-binding generator would write it. */
public final class SelectHostGroupViewBinding implements ViewBinding {
    private final LinearLayout rootView;


    private SelectHostGroupViewBinding(LinearLayout rootView) {
        this.rootView = rootView;

    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SelectHostGroupViewBinding inflate(LayoutInflater inflater) {
        // Uses no parent, so the root is neither attached nor given parent-based layout
        // parameters.
        return inflate(inflater, null, false);
    }

    public static SelectHostGroupViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent, if any, gives layout parameters only. The root is attached by addView below
        // when attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.select_host_group_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SelectHostGroupViewBinding bind(View rootView) {
        int id;

        // A root that is not a LinearLayout fails here with ClassCastException.
        return new SelectHostGroupViewBinding((LinearLayout) rootView);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
