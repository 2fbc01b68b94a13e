/*
 * Wraps the map widget layout, whose LinearLayout root is the only view it holds. inflate builds
 * the tree, and bind wraps its root without looking up any child.
 */
package co.qualerex.identity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/map_widget.xml, as the view-binding generator would write it. */
public final class MapWidgetBinding implements ViewBinding {
    private final LinearLayout rootView;


    private MapWidgetBinding(LinearLayout rootView) {
        this.rootView = rootView;

    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static MapWidgetBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater never attaches, and the root joins the parent only through addView below, so
     * parent must be non-null when attachToParent is true.
     */
    public static MapWidgetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.map_widget, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MapWidgetBinding bind(View rootView) {
        int id;

        // A root that is not a LinearLayout makes the cast throw ClassCastException.
        return new MapWidgetBinding((LinearLayout) rootView);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
