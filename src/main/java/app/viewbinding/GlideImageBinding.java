/*
 * Binds a layout with a ConstraintLayout root holding a container view, a GlideImageView and two
 * TextViews, all required. inflate builds the tree detached, optionally attaches it, and passes it
 * to bind, which resolves the four children in order and throws naming the first id it cannot
 * find.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import co.qualerex.glide.GlideImageView;
import ids.StyleIds;
import ids.ViewIds;

public final class GlideImageBinding implements ViewBinding {
    private final ConstraintLayout root;

    /**
     * Kept as a plain View with no cast, so the layout may use any view type for this id.
     */
    public final View container;

    public final GlideImageView image;

    public final TextView title;

    public final TextView subtitle;

    private GlideImageBinding(ConstraintLayout root, View container, GlideImageView image,
            TextView title, TextView subtitle) {
        this.root = root;
        this.container = container;
        this.image = image;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static GlideImageBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(StyleIds.refN, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static GlideImageBinding bind(View rootView) {
        // Leaving missingId early keeps the id of the view that was not found.
        int id;
        missingId: {
            id = ViewIds.idUpperB;
            // No cast is applied, unlike the other three lookups, so only absence can fail this
            // step.
            View container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = ViewIds.idUpperC;
            // If the view under idUpperC is another type, this cast throws ClassCastException, not
            // the missing-view error.
            GlideImageView image = (GlideImageView) ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = ViewIds.idUpperV;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // idB0 is reused by other bindings; here it must resolve to a TextView under this
            // root.
            id = ViewIds.idB0;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            return new GlideImageBinding((ConstraintLayout) rootView, container, image, title,
                    subtitle);
        }
        // id holds the last value assigned before the break, for example idUpperV when title is
        // absent.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
