/*
 * Binds the visitor type selection screen. bind finds the MaterialToolbar with id toolbar, then
 * the included view with id list, and builds a ListBinding from it. Callers then reach the list's
 * error_formatter and recycler_view through the list field. A missing toolbar or list view, or a
 * missing child inside the list, ends binding with a NullPointerException.
 */
package co.qualerex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/select_visitor_type_fragment.xml, as the view-binding generator would write it. */
public final class SelectVisitorTypeFragmentBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final com.google.android.material.appbar.MaterialToolbar toolbar;
    /**
     * Nested binding made by ListBinding.bind on the list view, so its own fields are non-null
     * too.
     */
    public final co.qualerex.databinding.ListBinding list;

    private SelectVisitorTypeFragmentBinding(LinearLayout rootView, com.google.android.material.appbar.MaterialToolbar toolbar, co.qualerex.databinding.ListBinding list) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.list = list;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SelectVisitorTypeFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SelectVisitorTypeFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.select_visitor_type_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SelectVisitorTypeFragmentBinding bind(View rootView) {
        int id;
        id = R.id.toolbar;
        com.google.android.material.appbar.MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) throw missing(rootView, id);
        id = R.id.list;
        // Kept as a plain View because it is only handed to ListBinding.bind. That call then
        // requires error_formatter and recycler_view beneath it and casts the view to
        // LinearLayout.
        View listView = ViewBindings.findChildViewById(rootView, id);
        if (listView == null) throw missing(rootView, id);
        co.qualerex.databinding.ListBinding list = co.qualerex.databinding.ListBinding.bind(listView);
        return new SelectVisitorTypeFragmentBinding((LinearLayout) rootView, toolbar, list);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
