/*
 * Binds a view that must be a CustomSnackbarView, exposing it both as root and as snackbarView.
 * inflate builds the snackbar layout without attaching it, adds it to the parent only when asked,
 * and then binds the inflated view itself.
 */
package app.binding.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import app.ids.screens.LayoutIds;

import co.qualerex.view.CustomSnackbarView;

public final class SnackbarBinding implements ViewBinding {

    private final CustomSnackbarView rootView;

    public final CustomSnackbarView snackbarView;

    private SnackbarBinding(
            final CustomSnackbarView rootView,
            final CustomSnackbarView snackbarView
    ) {
        this.rootView = rootView;
        this.snackbarView = snackbarView;
    }

    public static SnackbarBinding bind(final View rootView) {

        if(rootView != null) {
            // Both fields receive the same cast object.
            return new SnackbarBinding(
                    (CustomSnackbarView) rootView,
                    (CustomSnackbarView) rootView
            );
        }

        else {
            throw new NullPointerException("rootView");
        }
    }

    public static SnackbarBinding inflate(
            final LayoutInflater inflater,
            final ViewGroup parent,
            final boolean addToParent
    ) {

        // Passing false lets parent supply layout parameters without attaching the view; if
        // addToParent is true, parent must be non-null or addView throws.
        final View view = inflater.inflate(
                LayoutIds.snackbar,
                parent,
                false
        );

        if (addToParent) {
            parent.addView(view);
        }

        return bind(view);
    }


    @Override
    public CustomSnackbarView getRoot() {
        return rootView;
    }
}
