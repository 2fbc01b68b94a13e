/*
 * Wraps a layout whose only bound view is its root, typed as ConstraintLayout; inflate builds the
 * tree and passes it to bind, which checks for null and casts.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import ids.StyleIds;

public final class ConstraintRootBinding implements ViewBinding {
    private final ConstraintLayout root;

    private ConstraintRootBinding(ConstraintLayout root) {
        this.root = root;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static ConstraintRootBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with false lets the parent supply layout params without attaching;
        // attaching is a separate step, so bind always receives the inflated root.
        View root = inflater.inflate(StyleIds.refS, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ConstraintRootBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ConstraintRootBinding((ConstraintLayout) rootView);
    }
}
