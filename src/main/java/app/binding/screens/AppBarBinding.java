/*
 * Wraps an app bar layout whose root is itself the AppBarLayout, exposing it and the toolbar found
 * by ViewIds.appBarToolbarId. Only bind is offered, so the caller must supply an already inflated
 * view.
 */
package app.binding.screens;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.screens.ViewIds;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

public final class AppBarBinding implements ViewBinding {

    private final AppBarLayout rootView;


    public final AppBarLayout appBarLayout;

    public final MaterialToolbar toolbar;

    private AppBarBinding(
            final AppBarLayout rootView,
            final AppBarLayout appBarLayout,
            final MaterialToolbar toolbar
    ) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.toolbar = toolbar;
    }

    public static AppBarBinding bind(final View rootView) {

        // The cast throws ClassCastException unless rootView is an AppBarLayout, so this binding
        // only fits layouts whose top element is one.
        final AppBarLayout appBarLayout = (AppBarLayout) rootView;

        final MaterialToolbar toolbar = ViewBindings.findChildViewById(
                rootView, ViewIds.appBarToolbarId
        );

        if(toolbar != null) {
            // rootView and appBarLayout refer to the same object, so getRoot and the public field
            // are interchangeable.
            return new AppBarBinding(
                    (AppBarLayout) rootView,
                    appBarLayout,
                    toolbar
            );
        }

        else {
            final String resourceName = rootView.getResources().getResourceName(
                    ViewIds.appBarToolbarId
            );
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(resourceName)
            );
        }
    }


    @Override
    public AppBarLayout getRoot() {
        return rootView;
    }
}
