/*
 * Pairs an image view and a text view from the image-text layout, found under a root by
 * ViewIds.iconId and ViewIds.textId. bind checks the image first and the text second, and throws a
 * NullPointerException naming the first id not found. inflate attaches the layout to a given
 * parent and binds the parent, which becomes the root.
 */
package app.binding.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.screens.LayoutIds;
import app.ids.screens.ViewIds;

public final class ImageTextBinding implements ViewBinding {

    private final View rootView;

    /**
     * The child with ViewIds.iconId, the same id the detail and summary rows use for their icon.
     */
    public final ImageView imageView;

    public final TextView textView;

    private ImageTextBinding(
            final View rootView,
            final ImageView imageView,
            final TextView textView
    ) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.textView = textView;
    }

    /**
     * Both children must be present and neither is optional, so any layout lacking either id fails
     * here rather than later when the view is used.
     */
    public static ImageTextBinding bind(final View rootView) {

        final ImageView imageView = ViewBindings.findChildViewById(
                rootView, ViewIds.iconId
        );

        if(imageView != null) {

            final TextView textView = ViewBindings.findChildViewById(
                    rootView, ViewIds.textId
            );

            if(textView != null) {
                return new ImageTextBinding(
                        rootView,
                        imageView,
                        textView
                );
            }

            else {
                final String resourceName = rootView.getResources().getResourceName(
                        ViewIds.textId
                );
                throw new NullPointerException(
                        "Missing required view with ID: ".concat(resourceName)
                );
            }
        }

        else {
            final String resourceName = rootView.getResources().getResourceName(
                    ViewIds.iconId
            );
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(resourceName)
            );
        }
    }

    public static ImageTextBinding inflate(
            final LayoutInflater inflater,
            final ViewGroup parent
    ) {
        if (parent != null) {
            // Attaching to parent here makes the layout's views children of parent, which
            // bind(parent) relies on.
            inflater.inflate(
                    LayoutIds.imageText,
                    parent
            );

            return bind(parent);
        }
        else {
            throw new NullPointerException("parent");
        }
    }


    @Override
    public View getRoot() {
        return rootView;
    }
}
