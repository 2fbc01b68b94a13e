/*
 * Binds the host view layout by finding the ImageView with id image beneath the LinearLayout root.
 * When that view is absent, binding fails with a NullPointerException that names the id.
 */
package co.qualerex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.R;

/** The binding of layout/select_host_view.xml, as the view-binding generator would write it. */
public final class SelectHostViewBinding implements ViewBinding {
    private final LinearLayout rootView;
    /**
     * Non-null after bind, which throws rather than construct with a missing image.
     */
    public final android.widget.ImageView image;

    private SelectHostViewBinding(LinearLayout rootView, android.widget.ImageView image) {
        this.rootView = rootView;
        this.image = image;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SelectHostViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SelectHostViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.select_host_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SelectHostViewBinding bind(View rootView) {
        int id;
        id = R.id.image;
        // A child with this id that is not an ImageView fails with ClassCastException on this
        // assignment, not with the missing-view exception.
        android.widget.ImageView image = ViewBindings.findChildViewById(rootView, id);
        if (image == null) throw missing(rootView, id);
        return new SelectHostViewBinding((LinearLayout) rootView, image);
    }

    /**
     * The message uses getResourceName, giving the full package:type/entry name rather than the
     * raw integer id.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
