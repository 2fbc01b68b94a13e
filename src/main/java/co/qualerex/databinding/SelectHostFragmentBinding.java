/*
 * Binds the host selection screen layout. bind resolves data_layout first and wraps it with
 * DataLayoutBinding.bind, then finds the FrameLayout search_view and the MaterialToolbar toolbar
 * under the LinearLayout root. Lookups run in that order and stop at the first missing id with a
 * NullPointerException naming it.
 */
package co.qualerex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/select_host_fragment.xml, as the view-binding generator would write it. */
public final class SelectHostFragmentBinding implements ViewBinding {
    private final LinearLayout rootView;
    /**
     * Stores the nested binding produced from the data_layout view, not the view itself.
     */
    public final co.qualerex.databinding.DataLayoutBinding dataLayout;
    public final android.widget.FrameLayout searchView;
    public final com.google.android.material.appbar.MaterialToolbar toolbar;

    private SelectHostFragmentBinding(LinearLayout rootView, co.qualerex.databinding.DataLayoutBinding dataLayout, android.widget.FrameLayout searchView, com.google.android.material.appbar.MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.dataLayout = dataLayout;
        this.searchView = searchView;
        this.toolbar = toolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SelectHostFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SelectHostFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.select_host_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SelectHostFragmentBinding bind(View rootView) {
        int id;
        id = R.id.data_layout;
        View dataLayoutView = ViewBindings.findChildViewById(rootView, id);
        if (dataLayoutView == null) throw missing(rootView, id);
        // The nested bind runs before search_view and toolbar are checked. A failure inside it
        // surfaces even when those views are also missing.
        co.qualerex.databinding.DataLayoutBinding dataLayout = co.qualerex.databinding.DataLayoutBinding.bind(dataLayoutView);
        id = R.id.search_view;
        android.widget.FrameLayout searchView = ViewBindings.findChildViewById(rootView, id);
        if (searchView == null) throw missing(rootView, id);
        id = R.id.toolbar;
        com.google.android.material.appbar.MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) throw missing(rootView, id);
        // Fields reach the constructor in the order dataLayout, searchView, toolbar, which differs
        // from the toolbar-first order in PassHistoryFragmentBinding.
        return new SelectHostFragmentBinding((LinearLayout) rootView, dataLayout, searchView, toolbar);
    }

    /**
     * Only builds the exception; callers throw it, so the stack trace points at bind.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
