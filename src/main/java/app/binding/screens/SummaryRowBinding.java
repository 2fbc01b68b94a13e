/*
 * Gives typed access to a summary row's title, icon, value and action views, using the same
 * ViewIds as the detail row binding. bind looks for the four children in that order and throws a
 * NullPointerException naming the resource of the first one missing. inflate attaches the summary
 * row layout to a parent and binds the parent, making it the root.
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

public final class SummaryRowBinding implements ViewBinding {

    /**
     * Root of the lookups: the parent when built through inflate, otherwise the view passed to
     * bind.
     */
    private final View rootView;

    public final TextView titleView;

    public final ImageView iconView;

    public final TextView valueView;


    /**
     * A TextView, so the action is shown as text; this class attaches no click handling to it.
     */
    public final TextView actionView;


    private SummaryRowBinding(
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
     * Lookups are nested, so a failure stops at the first missing child: with title, icon and
     * value found but no action view, the message names actionId's resource and the found views
     * are discarded.
     */
    public static SummaryRowBinding bind(final View rootView) {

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
                        return new SummaryRowBinding(
                                rootView,
                                titleView,
                                iconView,
                                valueView,
                                actionView
                        );
                    }

                    else {
                        // getResourceName is called only on this failure path, so a binding that
                        // succeeds never asks Resources for names.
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

    public static SummaryRowBinding inflate(
            final LayoutInflater inflater,
            final ViewGroup parent
    ) {
        if (parent != null) {
            // With a non-null parent and no attach flag, the inflater attaches the inflated views
            // to parent, which bind then searches.
            inflater.inflate(
                    LayoutIds.summaryRow,
                    parent
            );


            return bind(parent);
        }
        else {
            // A null parent is refused up front, since there would be no view to attach to or
            // bind.
            throw new NullPointerException("parent");
        }
    }


    @Override
    public View getRoot() {
        return rootView;
    }
}
