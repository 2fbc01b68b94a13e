/*
 * Binds the your_sites_fragment layout: a toolbar include, a status view and a recycler view under
 * a LinearLayout root. inflate inflates without attaching, adds the root to the parent on request,
 * and hands it to bind. bind finds each child by id, wraps them, and throws a NullPointerException
 * naming the first id it cannot find. The toolbar is bound in turn through
 * ToolbarLayoutBinding.bind, so the field holds that nested binding rather than a bare view.
 */
package co.qualerex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/your_sites_fragment.xml, as the view-binding generator would write it. */
public final class YourSitesFragmentBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final co.qualerex.databinding.ToolbarLayoutBinding toolbarLayout;
    public final android.widget.FrameLayout statusView;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    private YourSitesFragmentBinding(LinearLayout rootView, co.qualerex.databinding.ToolbarLayoutBinding toolbarLayout, android.widget.FrameLayout statusView, androidx.recyclerview.widget.RecyclerView recyclerView) {
        this.rootView = rootView;
        this.toolbarLayout = toolbarLayout;
        this.statusView = statusView;
        this.recyclerView = recyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static YourSitesFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static YourSitesFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the layout's own root as the return value; attaching is done by
        // addView instead.
        View root = inflater.inflate(R.layout.your_sites_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static YourSitesFragmentBinding bind(View rootView) {
        int id;
        id = R.id.toolbar_layout;
        // The include is looked up as a plain View because it is wrapped by its own binding on the
        // next line.
        View toolbarLayoutView = ViewBindings.findChildViewById(rootView, id);
        if (toolbarLayoutView == null) throw missing(rootView, id);
        // Lookups run in order, so an error from the nested bind stops the lookups below it.
        co.qualerex.databinding.ToolbarLayoutBinding toolbarLayout = co.qualerex.databinding.ToolbarLayoutBinding.bind(toolbarLayoutView);
        id = R.id.status_view;
        android.widget.FrameLayout statusView = ViewBindings.findChildViewById(rootView, id);
        if (statusView == null) throw missing(rootView, id);
        id = R.id.recycler_view;
        androidx.recyclerview.widget.RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) throw missing(rootView, id);
        // The cast throws ClassCastException if bind is given a root that is not a LinearLayout.
        return new YourSitesFragmentBinding((LinearLayout) rootView, toolbarLayout, statusView, recyclerView);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
