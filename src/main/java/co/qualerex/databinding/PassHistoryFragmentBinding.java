/*
 * Binds the pass history layout. bind finds a MaterialToolbar with id toolbar, then the view with
 * id data_layout, and hands that view to DataLayoutBinding.bind so the nested binding is built
 * from the same tree. The toolbar is checked first, so when both are missing the exception names
 * toolbar.
 */
package co.qualerex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/pass_history_fragment.xml, as the view-binding generator would write it. */
public final class PassHistoryFragmentBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final com.google.android.material.appbar.MaterialToolbar toolbar;
    /**
     * Holds the result of DataLayoutBinding.bind on the data_layout view, not the view itself.
     */
    public final co.qualerex.databinding.DataLayoutBinding dataLayout;

    private PassHistoryFragmentBinding(LinearLayout rootView, com.google.android.material.appbar.MaterialToolbar toolbar, co.qualerex.databinding.DataLayoutBinding dataLayout) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.dataLayout = dataLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static PassHistoryFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PassHistoryFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.pass_history_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PassHistoryFragmentBinding bind(View rootView) {
        int id;
        id = R.id.toolbar;
        com.google.android.material.appbar.MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) throw missing(rootView, id);
        id = R.id.data_layout;
        // Kept as a plain View since it is only passed on to DataLayoutBinding.bind. A null result
        // stops binding before that call.
        View dataLayoutView = ViewBindings.findChildViewById(rootView, id);
        if (dataLayoutView == null) throw missing(rootView, id);
        // Any exception from the nested bind propagates out of this bind unchanged, since nothing
        // here catches it.
        co.qualerex.databinding.DataLayoutBinding dataLayout = co.qualerex.databinding.DataLayoutBinding.bind(dataLayoutView);
        return new PassHistoryFragmentBinding((LinearLayout) rootView, toolbar, dataLayout);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
