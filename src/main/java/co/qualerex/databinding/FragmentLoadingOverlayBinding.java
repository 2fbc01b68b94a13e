/*
 * Binds the loading overlay layout. inflate turns the resource into views and hands the root to
 * bind, which finds the FrameLayout with id loading_view and stores it with the LinearLayout root.
 * A missing view stops binding with a NullPointerException that names the resource.
 */
package co.qualerex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/fragment_loading_overlay.xml, as the view-binding generator would write it. */
public final class FragmentLoadingOverlayBinding implements ViewBinding {
    private final LinearLayout rootView;
    /**
     * Never null once constructed, because bind throws instead of passing a missing view.
     */
    public final android.widget.FrameLayout loadingView;

    private FragmentLoadingOverlayBinding(LinearLayout rootView, android.widget.FrameLayout loadingView) {
        this.rootView = rootView;
        this.loadingView = loadingView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentLoadingOverlayBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentLoadingOverlayBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_loading_overlay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentLoadingOverlayBinding bind(View rootView) {
        int id;
        id = R.id.loading_view;
        // Searches the children of rootView and their descendants, so the root itself is not
        // matched; null means no view with this id is there.
        android.widget.FrameLayout loadingView = ViewBindings.findChildViewById(rootView, id);
        if (loadingView == null) throw missing(rootView, id);
        return new FragmentLoadingOverlayBinding((LinearLayout) rootView, loadingView);
    }

    /**
     * Builds the exception but does not throw it. The message carries the full name from
     * getResourceName, in package:type/entry form.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
