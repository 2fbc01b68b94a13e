/*
 * Binds the list layout by locating a TextView with id error_formatter and a RecyclerView with id
 * recycler_view under the LinearLayout root. Both inflate overloads end in bind, which checks the
 * views one by one and stops at the first missing one. The thrown NullPointerException therefore
 * names the first absent id in that order. Other bindings call bind on an included view of this
 * layout.
 */
package co.qualerex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/list.xml, as the view-binding generator would write it. */
public final class ListBinding implements ViewBinding {
    private final LinearLayout rootView;
    /**
     * Both public fields are set once in the constructor and are non-null after bind returns.
     */
    public final android.widget.TextView errorFormatter;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    private ListBinding(LinearLayout rootView, android.widget.TextView errorFormatter, androidx.recyclerview.widget.RecyclerView recyclerView) {
        this.rootView = rootView;
        this.errorFormatter = errorFormatter;
        this.recyclerView = recyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ListBinding bind(View rootView) {
        int id;
        id = R.id.error_formatter;
        android.widget.TextView errorFormatter = ViewBindings.findChildViewById(rootView, id);
        // Example: if error_formatter is absent, this throws and recycler_view is never looked up.
        if (errorFormatter == null) throw missing(rootView, id);
        id = R.id.recycler_view;
        androidx.recyclerview.widget.RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) throw missing(rootView, id);
        return new ListBinding((LinearLayout) rootView, errorFormatter, recyclerView);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
