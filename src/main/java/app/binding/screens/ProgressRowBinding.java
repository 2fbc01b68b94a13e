/*
 * Provides the icon, text and progress bar of a progress row, found by ViewIds.rowIconId,
 * rowTextId and progressBarId. bind resolves them in that order and throws a NullPointerException
 * carrying the resource name of the first id not found. inflate attaches the progress row layout
 * to a parent and binds that parent, so getRoot returns the parent.
 */
package app.binding.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.screens.LayoutIds;
import app.ids.screens.ViewIds;

public final class ProgressRowBinding implements ViewBinding {

    private final View rootView;

    public final ImageView iconView;

    public final TextView textView;

    /**
     * A plain ProgressBar; this class sets nothing on it, so its mode and range come from the
     * layout or the caller.
     */
    public final ProgressBar progressBar;

    private ProgressRowBinding(
            final View rootView,
            final ImageView iconView,
            final TextView textView,
            final ProgressBar progressBar
    ) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.textView = textView;
        this.progressBar = progressBar;
    }

    /**
     * Each found view gates the next lookup, so if the icon and text exist but the progress bar
     * does not, the message names progressBarId's resource and the two found views are dropped.
     */
    public static ProgressRowBinding bind(final View rootView) {

        final ImageView iconView = ViewBindings.findChildViewById(
                rootView, ViewIds.rowIconId
        );

        if(iconView != null) {

            final TextView textView = ViewBindings.findChildViewById(
                    rootView, ViewIds.rowTextId
            );

            if(textView != null) {

                final ProgressBar progressBar = ViewBindings.findChildViewById(
                        rootView, ViewIds.progressBarId
                );

                if(progressBar != null) {

                    return new ProgressRowBinding(
                            rootView,
                            iconView,
                            textView,
                            progressBar
                    );
                }

                else {
                    final String resourceName = rootView.getResources().getResourceName(
                            ViewIds.progressBarId
                    );
                    throw new NullPointerException(
                            "Missing required view with ID: ".concat(resourceName)
                    );
                }
            }

            else {
                final String resourceName = rootView.getResources().getResourceName(
                        ViewIds.rowTextId
                );
                throw new NullPointerException(
                        "Missing required view with ID: ".concat(resourceName)
                );
            }
        }

        else {
            final String resourceName = rootView.getResources().getResourceName(
                    ViewIds.rowIconId
            );
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(resourceName)
            );
        }
    }

    /**
     * Only a non-null parent is accepted: the inflater attaches the new views to it, and binding
     * parent then finds them among its descendants.
     */
    public static ProgressRowBinding inflate(
            final LayoutInflater inflater,
            final ViewGroup parent
    ) {
        if (parent != null) {
            inflater.inflate(
                    LayoutIds.progressRow,
                    parent
            );


            return bind(parent);
        }
        else {
            // This message holds just the parameter name, unlike the resource-name messages thrown
            // by bind.
            throw new NullPointerException("parent");
        }
    }


    @Override
    public View getRoot() {
        return rootView;
    }
}
