/*
 * Binds the documents screen layout: inflate turns the documents_fragment resource into a view
 * tree and hands its root to bind, which finds the toolbar, empty-state and recycler views by id
 * and keeps them in final fields. bind checks toolbar_layout first, then empty_state, then
 * recycler_view, and the first absent id stops binding with a NullPointerException naming that id.
 * The toolbar's view is itself bound through ToolbarLayoutBinding.bind, so its child views are
 * reached through the toolbarLayout field.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/documents_fragment.xml, as the view-binding generator would write it. */
public final class DocumentsFragmentBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final co.qualerex.databinding.ToolbarLayoutBinding toolbarLayout;
    public final android.view.View emptyState;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    private DocumentsFragmentBinding(LinearLayout rootView, co.qualerex.databinding.ToolbarLayoutBinding toolbarLayout, android.view.View emptyState, androidx.recyclerview.widget.RecyclerView recyclerView) {
        this.rootView = rootView;
        this.toolbarLayout = toolbarLayout;
        this.emptyState = emptyState;
        this.recyclerView = recyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DocumentsFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DocumentsFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false still lets a non-null parent supply layout params.
        // The view is added to parent only when attachToParent is true, and in that case parent
        // must not be null.
        View root = inflater.inflate(R.layout.documents_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DocumentsFragmentBinding bind(View rootView) {
        int id;
        id = R.id.toolbar_layout;
        View toolbarLayoutView = ViewBindings.findChildViewById(rootView, id);
        if (toolbarLayoutView == null) throw missing(rootView, id);
        co.qualerex.databinding.ToolbarLayoutBinding toolbarLayout = co.qualerex.databinding.ToolbarLayoutBinding.bind(toolbarLayoutView);
        id = R.id.empty_state;
        android.view.View emptyState = ViewBindings.findChildViewById(rootView, id);
        if (emptyState == null) throw missing(rootView, id);
        id = R.id.recycler_view;
        androidx.recyclerview.widget.RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) throw missing(rootView, id);
        // The cast needs the layout's root element to be a LinearLayout; any other root type fails
        // here with ClassCastException.
        return new DocumentsFragmentBinding((LinearLayout) rootView, toolbarLayout, emptyState, recyclerView);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
