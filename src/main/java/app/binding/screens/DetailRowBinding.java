/*
 * Gives typed access to a detail row's title, icon, value and action views, looked up by the ids
 * in ViewIds. bind checks the four children in that fixed order and stops at the first one
 * missing. It then throws a NullPointerException whose message carries that id's resource name.
 * inflate attaches the detail row layout to a parent and binds the parent itself, so getRoot
 * returns the parent rather than a separate row view.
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

public final class DetailRowBinding implements ViewBinding {

    /**
     * The view the children were found under: for inflate it is the parent passed in, for bind
     * whatever view the caller gave.
     */
    private final View rootView;

    public final TextView titleView;

    public final ImageView iconView;

    public final TextView valueView;


    public final TextView actionView;


    private DetailRowBinding(
            final View rootView,
            final TextView titleView,
            final ImageView iconView,
            final TextView valueView,
            final TextView actionView
    ) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.iconView = iconView;
        this.valueView = valueView;
        this.actionView = actionView;
    }

    /**
     * Each lookup is nested inside the previous success, so with the title present but the icon
     * absent the icon id is reported and value and action are never searched.
     */
    public static DetailRowBinding bind(final View rootView) {

        final TextView titleView = ViewBindings.findChildViewById(
                rootView, ViewIds.titleId
        );

        if(titleView != null) {

            final ImageView iconView = ViewBindings.findChildViewById(
                    rootView, ViewIds.iconId
            );

            if(iconView != null) {

                final TextView valueView = ViewBindings.findChildViewById(
                        rootView, ViewIds.valueId
                );

                if(valueView != null) {

                    final TextView actionView = ViewBindings.findChildViewById(
                            rootView, ViewIds.actionId
                    );

                    if(actionView != null) {
                        return new DetailRowBinding(
                                rootView,
                                titleView,
                                iconView,
                                valueView,
                                actionView
                        );
                    }

                    else {
                        // The name is resolved only on failure, so the success path does no
                        // resource lookups; getResourceName returns the package-qualified name of
                        // the id.
                        final String resourceName = rootView.getResources().getResourceName(
                                ViewIds.actionId
                        );
                        throw new NullPointerException(
                                "Missing required view with ID: ".concat(resourceName)
                        );
                    }
                }

                else {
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
                        ViewIds.iconId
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

    public static DetailRowBinding inflate(
            final LayoutInflater inflater,
            final ViewGroup parent
    ) {
        if (parent != null) {
            // Because a parent is given and no attach flag, the inflater adds the row's views to
            // parent; binding parent then finds them as its descendants.
            inflater.inflate(
                    LayoutIds.detailRow,
                    parent
            );


            return bind(parent);
        }
        else {
            // A null parent is rejected before inflation because the views could not be attached
            // and there would be nothing to bind.
            throw new NullPointerException("parent");
        }
    }


    @Override
    public View getRoot() {
        return rootView;
    }
}
