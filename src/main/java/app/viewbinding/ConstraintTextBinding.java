/*
 * Inflates a layout with a ConstraintLayout root and binds its one required TextView, message;
 * bind fails fast with the resource name of the missing id instead of returning a partial binding.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ids.StyleIds;
import ids.ViewIds;

public final class ConstraintTextBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final TextView message;

    private ConstraintTextBinding(ConstraintLayout root, TextView message) {
        this.root = root;
        this.message = message;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static ConstraintTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The view is inflated detached and added afterwards only when asked, so with
        // attachToParent true a null parent fails at addView.
        View root = inflater.inflate(StyleIds.refM, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ConstraintTextBinding bind(View rootView) {
        // Leaving missingId early keeps the id of the view that was not found.
        int id;
        missingId: {
            id = ViewIds.idC0;
            TextView message = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            return new ConstraintTextBinding((ConstraintLayout) rootView, message);
        }
        // Reached only when the lookup above returned null; id still holds ViewIds.idC0, so the
        // message names that resource.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
