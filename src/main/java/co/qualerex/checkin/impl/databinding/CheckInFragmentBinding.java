/*
 * Binds the check-in layout's single compose_view frame to a typed field: inflate builds the view
 * tree and hands it to bind, which looks the frame up and throws when it is absent.
 */
package co.qualerex.checkin.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/check_in_fragment.xml, as the view-binding generator would write it. */
public final class CheckInFragmentBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final android.widget.FrameLayout composeView;

    private CheckInFragmentBinding(LinearLayout rootView, android.widget.FrameLayout composeView) {
        this.rootView = rootView;
        this.composeView = composeView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static CheckInFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CheckInFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the returned view is the layout's own root, which
        // bind needs; attaching to parent happens by hand afterwards.
        View root = inflater.inflate(R.layout.check_in_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CheckInFragmentBinding bind(View rootView) {
        int id;
        id = R.id.compose_view;
        android.widget.FrameLayout composeView = ViewBindings.findChildViewById(rootView, id);
        if (composeView == null) throw missing(rootView, id);
        // The cast requires the layout root to be a LinearLayout; any other root throws
        // ClassCastException.
        return new CheckInFragmentBinding((LinearLayout) rootView, composeView);
    }

    private static NullPointerException missing(View rootView, int id) {
        // The message names the missing view by its resource name, not the raw id.
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
