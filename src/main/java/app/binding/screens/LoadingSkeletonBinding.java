/*
 * Wraps a view that must be a LoadingSkeletonLayout, exposing it only through getRoot, with no
 * child lookups and no inflate method.
 */
package app.binding.screens;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import co.qualerex.loadingskeleton.LoadingSkeletonLayout;

public final class LoadingSkeletonBinding implements ViewBinding {

    private final LoadingSkeletonLayout rootView;

    private LoadingSkeletonBinding(
            final LoadingSkeletonLayout rootView
    ) {
        this.rootView = rootView;
    }

    public static LoadingSkeletonBinding bind(final View rootView) {

        // A null view throws NullPointerException naming rootView; a non-null view of another type
        // throws ClassCastException at the cast.
        if(rootView != null) {
            return new LoadingSkeletonBinding(
                    (LoadingSkeletonLayout) rootView
            );
        }

        else {
            throw new NullPointerException("rootView");
        }
    }


    @Override
    public LoadingSkeletonLayout getRoot() {
        return rootView;
    }
}
