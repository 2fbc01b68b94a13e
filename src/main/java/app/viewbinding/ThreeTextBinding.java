/*
 * Binds three required TextViews under a ConstraintLayout root. inflate inflates detached against
 * parent, attaches only when attachToParent is true, and passes the root to bind, which looks up
 * idUpperV, idUpperY and idB0 in that order.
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

public final class ThreeTextBinding implements ViewBinding {
    private final ConstraintLayout root;

    /**
     * These public final fields are set once by the private constructor and are never null after
     * bind returns.
     */
    public final TextView firstLabel;

    public final TextView secondLabel;

    public final TextView thirdLabel;

    private ThreeTextBinding(ConstraintLayout root, TextView firstLabel, TextView secondLabel,
            TextView thirdLabel) {
        this.root = root;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static ThreeTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // With attachToParent true, parent must be non-null, since addView is called on it
        // directly.
        View root = inflater.inflate(StyleIds.refP, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ThreeTextBinding bind(View rootView) {
        // Leaving missingId early keeps the id of the view that was not found.
        int id;
        missingId: {
            // The same id is bound as title in GlideImageBinding; each binding searches only the
            // tree passed to it.
            id = ViewIds.idUpperV;
            TextView firstLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (firstLabel == null) {
                break missingId;
            }

            id = ViewIds.idUpperY;
            TextView secondLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (secondLabel == null) {
                break missingId;
            }

            id = ViewIds.idB0;
            TextView thirdLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (thirdLabel == null) {
                break missingId;
            }

            return new ThreeTextBinding((ConstraintLayout) rootView, firstLabel, secondLabel,
                    thirdLabel);
        }
        // If secondLabel is missing, id is ViewIds.idUpperY at this point and the exception text
        // ends with that resource's name.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
