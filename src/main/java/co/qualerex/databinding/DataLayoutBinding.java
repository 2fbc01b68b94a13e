/*
 * Binds the data layout's swipe-refresh container and recycler list to typed fields; bind checks
 * each id in order and throws on the first one absent, so an error names only that view.
 */
package co.qualerex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/data_layout.xml, as the view-binding generator would write it. */
public final class DataLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;
    /**
     * Both views are found by id anywhere under the root, so their nesting in the layout does not
     * matter here.
     */
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    private DataLayoutBinding(LinearLayout rootView, androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout, androidx.recyclerview.widget.RecyclerView recyclerView) {
        this.rootView = rootView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.recyclerView = recyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DataLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DataLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the layout's own root as the return value; the optional attach to
        // parent follows separately.
        View root = inflater.inflate(R.layout.data_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DataLayoutBinding bind(View rootView) {
        int id;
        id = R.id.swipe_refresh_layout;
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
        if (swipeRefreshLayout == null) throw missing(rootView, id);
        id = R.id.recycler_view;
        androidx.recyclerview.widget.RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) throw missing(rootView, id);
        // The unchecked cast requires the layout root to be a LinearLayout, or it throws
        // ClassCastException.
        return new DataLayoutBinding((LinearLayout) rootView, swipeRefreshLayout, recyclerView);
    }

    private static NullPointerException missing(View rootView, int id) {
        // getResourceName turns the numeric id into its package:type/name form for the message.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
