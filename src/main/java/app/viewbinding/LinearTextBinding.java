/*
 * Binds a ConstraintLayout root with a required LinearLayout and a TextView; inflate builds the
 * view detached, adds it to parent only on request, and bind resolves both children in order,
 * failing on the first absent one.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ids.StyleIds;
import ids.ViewIds;

public final class LinearTextBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final LinearLayout list;

    public final TextView footer;

    private LinearTextBinding(ConstraintLayout root, LinearLayout list, TextView footer) {
        this.root = root;
        this.list = list;
        this.footer = footer;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static LinearTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(StyleIds.refQ, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The list is checked before the footer, so if both are missing the exception names
     * ViewIds.idUpperT.
     */
    public static LinearTextBinding bind(View rootView) {
        // Leaving missingId early keeps the id of the view that was not found.
        int id;
        missingId: {
            id = ViewIds.idUpperT;
            LinearLayout list = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            // idB0 also appears in the other bindings; it is searched only under this rootView.
            id = ViewIds.idB0;
            TextView footer = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            // Reached only with both children non-null; the root cast throws ClassCastException if
            // the layout's top view is not a ConstraintLayout.
            return new LinearTextBinding((ConstraintLayout) rootView, list, footer);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
