/*
 * Binds one required TextView, message, found under ViewIds.idUpperH, inside a layout whose root
 * is a FrameLayout; bind throws with the resource name if that child is absent.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ids.StyleIds;
import ids.ViewIds;

public final class FrameTextBinding implements ViewBinding {
    private final FrameLayout root;

    public final TextView message;

    private FrameTextBinding(FrameLayout root, TextView message) {
        this.root = root;
        this.message = message;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static FrameTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached against parent so its layout params come from parent; addView runs
        // only when attachToParent is true, and bind sees the same root either way.
        View root = inflater.inflate(StyleIds.refR, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FrameTextBinding bind(View rootView) {
        // Leaving missingId early keeps the id of the view that was not found.
        int id;
        missingId: {
            id = ViewIds.idUpperH;
            TextView message = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            // The root cast assumes the layout's top view is a FrameLayout; any other root type
            // throws ClassCastException after message was already found.
            return new FrameTextBinding((FrameLayout) rootView, message);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
