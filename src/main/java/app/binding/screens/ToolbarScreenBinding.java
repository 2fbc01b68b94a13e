/*
 * Binds a screen whose top element is a ConstraintLayout holding a Lottie animation, a title, a
 * subtitle and a MaterialToolbar. bind resolves those four children in that order by ViewIds,
 * throws a NullPointerException naming the first missing id's resource, and then casts the root.
 * inflate builds the toolbar screen layout without attaching it and optionally adds it to the
 * parent. It then binds the inflated view, so getRoot returns the layout's own top view.
 */
package app.binding.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.screens.LayoutIds;
import app.ids.screens.ViewIds;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.MaterialToolbar;

public final class ToolbarScreenBinding implements ViewBinding {

    private final ConstraintLayout rootView;

    public final LottieAnimationView animationView;

    public final TextView titleView;

    public final TextView subtitleView;

    public final MaterialToolbar toolbar;

    /**
     * The same object as rootView: the root ConstraintLayout is exposed a second time under this
     * name.
     */
    public final ConstraintLayout contentLayout;

    private ToolbarScreenBinding(
            final ConstraintLayout rootView,
            final LottieAnimationView animationView,
            final TextView titleView,
            final TextView subtitleView,
            final MaterialToolbar toolbar,
            final ConstraintLayout contentLayout
    ) {
        this.rootView = rootView;
        this.animationView = animationView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.toolbar = toolbar;
        this.contentLayout = contentLayout;
    }

    /**
     * All four children are checked before the cast. A root lacking any of them fails with the
     * missing id's name even if it is not a ConstraintLayout. A root with all four but of another
     * type throws ClassCastException.
     */
    public static ToolbarScreenBinding bind(final View rootView) {

        final LottieAnimationView animationView = ViewBindings.findChildViewById(
                rootView, ViewIds.animationId
        );

        if(animationView != null) {

            // Uses toolbarTitleId rather than the titleId used by the row bindings.
            final TextView titleView = ViewBindings.findChildViewById(
                    rootView, ViewIds.toolbarTitleId
            );

            if(titleView != null) {

                final TextView subtitleView = ViewBindings.findChildViewById(
                        rootView, ViewIds.subtitleId
                );

                if(subtitleView != null) {

                    final MaterialToolbar toolbar = ViewBindings.findChildViewById(
                            rootView, ViewIds.toolbarId
                    );

                    if(toolbar != null) {

                        return new ToolbarScreenBinding(
                                (ConstraintLayout) rootView,
                                animationView,
                                titleView,
                                subtitleView,
                                toolbar,
                                (ConstraintLayout) rootView
                        );
                    }

                    else {
                        final String resourceName = rootView.getResources().getResourceName(
                                ViewIds.toolbarId
                        );
                        throw new NullPointerException(
                                "Missing required view with ID: ".concat(resourceName)
                        );
                    }
                }

                else {
                    final String resourceName = rootView.getResources().getResourceName(
                            ViewIds.subtitleId
                    );
                    throw new NullPointerException(
                            "Missing required view with ID: ".concat(resourceName)
                    );
                }
            }

            else {
                final String resourceName = rootView.getResources().getResourceName(
                        ViewIds.toolbarTitleId
                );
                throw new NullPointerException(
                        "Missing required view with ID: ".concat(resourceName)
                );
            }
        }

        else {
            final String resourceName = rootView.getResources().getResourceName(
                    ViewIds.animationId
            );
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(resourceName)
            );
        }
    }

    public static ToolbarScreenBinding inflate(
            final LayoutInflater inflater,
            final ViewGroup parent,
            final boolean addToParent
    ) {

        // Passing parent with false gives the view layout parameters from parent without attaching
        // it; parent may be null when addToParent is false.
        final View view = inflater.inflate(
                LayoutIds.toolbarScreen,
                parent,
                false
        );

        // Adding happens before bind, but bind searches only the inflated view, so the result is
        // the same either way; a true flag with a null parent throws in addView.
        if (addToParent) {
            parent.addView(view);
        }

        return bind(view);
    }


    /**
     * Returns the ConstraintLayout type so callers need no cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
