/*
 * Binds the single ConstraintLayout Flow helper identified by ViewIds.flowId under a root view.
 * inflate adds the flow layout to a non-null parent and binds that parent, so the parent is the
 * root. bind alone works on any view that already holds the helper.
 */
package app.binding.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.screens.LayoutIds;
import app.ids.screens.ViewIds;

import androidx.constraintlayout.helper.widget.Flow;

public final class FlowBinding implements ViewBinding {

    private final View rootView;

    public final Flow flowView;

    private FlowBinding(
            final View rootView,
            final Flow flowView
    ) {
        this.rootView = rootView;
        this.flowView = flowView;
    }

    public static FlowBinding bind(final View rootView) {

        // findChildViewById searches the root's descendants; if the Flow is absent the method
        // throws with that id's resource name instead of returning a partial binding.
        final Flow flowView = ViewBindings.findChildViewById(
                rootView, ViewIds.flowId
        );

        if(flowView != null) {
            return new FlowBinding(
                    rootView,
                    flowView
            );
        }

        else {
            final String resourceName = rootView.getResources().getResourceName(
                    ViewIds.flowId
            );
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(resourceName)
            );
        }
    }

    public static FlowBinding inflate(
            final LayoutInflater inflater,
            final ViewGroup parent
    ) {
        if (parent != null) {
            inflater.inflate(
                    LayoutIds.flow,
                    parent
            );


            // The binding's root is parent itself, not a newly created child view.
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
