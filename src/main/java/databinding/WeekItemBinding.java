/*
 * Binds the week_item layout: a LinearLayout root holding one RecyclerView with id recycler_view.
 * The inflate overloads inflate the layout, attach it by hand when asked, and pass the root to
 * bind. Bind finds the RecyclerView and keeps both views in a new binding, so a layout lacking
 * that child fails here rather than later at use.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/week_item.xml, as the view-binding generator would write it. */
public final class WeekItemBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    private WeekItemBinding(LinearLayout rootView, androidx.recyclerview.widget.RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static WeekItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WeekItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false and adding the view afterwards keeps the inflated root
        // as the value passed to bind. Parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.week_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WeekItemBinding bind(View rootView) {
        int id;
        id = R.id.recycler_view;
        androidx.recyclerview.widget.RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) throw missing(rootView, id);
        return new WeekItemBinding((LinearLayout) rootView, recyclerView);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
