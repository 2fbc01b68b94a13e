/*
 * Holds the title, image, subtitle and footer views of a titled image row. bind finds them under a
 * root view in that order, using ViewIds.titleId, imageId, valueId and actionId. It throws a
 * NullPointerException with the resource name of the first id that is missing. inflate attaches
 * the titled image row layout to a parent and binds the parent, which then serves as root.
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

public final class TitledImageRowBinding implements ViewBinding {

    private final View rootView;

    public final TextView titleView;

    public final ImageView imageView;

    /**
     * Found by ViewIds.valueId, the same id that fills the value field of the detail and summary
     * rows.
     */
    public final TextView subtitleView;

    /**
     * Found by ViewIds.actionId, which the detail and summary rows bind as their action view.
     */
    public final TextView footerView;

    private TitledImageRowBinding(
            final View rootView,
            final TextView titleView,
            final ImageView imageView,
            final TextView subtitleView,
            final TextView footerView
    ) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.imageView = imageView;
        this.subtitleView = subtitleView;
        this.footerView = footerView;
    }

    /**
     * Each lookup happens only after the previous one succeeds; for a root holding a title and an
     * image but no valueId child, the message names valueId's resource and actionId is never
     * searched.
     */
    public static TitledImageRowBinding bind(final View rootView) {

        final TextView titleView = ViewBindings.findChildViewById(
                rootView, ViewIds.titleId
        );

        if(titleView != null) {

            final ImageView imageView = ViewBindings.findChildViewById(
                    rootView, ViewIds.imageId
            );

            if(imageView != null) {

                final TextView subtitleView = ViewBindings.findChildViewById(
                        rootView, ViewIds.valueId
                );

                if(subtitleView != null) {

                    final TextView footerView = ViewBindings.findChildViewById(
                            rootView, ViewIds.actionId
                    );

                    if(footerView != null) {

                        // All four views come from the same root and are stored as found, with no
                        // further checks.
                        return new TitledImageRowBinding(
                                rootView,
                                titleView,
                                imageView,
                                subtitleView,
                                footerView
                        );
                    }

                    else {
                        final String resourceName = rootView.getResources().getResourceName(
                                ViewIds.actionId
                        );
                        throw new NullPointerException(
                                "Missing required view with ID: ".concat(resourceName)
                        );
                    }
                }

                else {
                    // The reported name is that of valueId even though the field it fills is
                    // subtitleView, so messages name the id, not the field.
                    final String resourceName = rootView.getResources().getResourceName(
                            ViewIds.valueId
                    );
                    throw new NullPointerException(
                            "Missing required view with ID: ".concat(resourceName)
                    );
                }
            }

            else {
                final String resourceName = rootView.getResources().getResourceName(
                        ViewIds.imageId
                );
                throw new NullPointerException(
                        "Missing required view with ID: ".concat(resourceName)
                );
            }
        }

        else {
            final String resourceName = rootView.getResources().getResourceName(
                    ViewIds.titleId
            );
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(resourceName)
            );
        }
    }

    public static TitledImageRowBinding inflate(
            final LayoutInflater inflater,
            final ViewGroup parent
    ) {
        if (parent != null) {
            // Inflating into parent attaches the row's views to it; binding parent afterwards
            // finds them as descendants and makes parent the root.
            inflater.inflate(
                    LayoutIds.titledImageRow,
                    parent
            );

            return bind(parent);
        }
        else {
            // A null parent throws before any inflation happens.
            throw new NullPointerException("parent");
        }
    }


    @Override
    public View getRoot() {
        return rootView;
    }
}
