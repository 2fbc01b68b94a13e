/*
 * Wraps the dots_image_view layout, whose root must be a FrameLayout, and finds its dot image once
 * in the constructor. A missing child fails fast with its resource name. All inflate paths end in
 * bind.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import com.brabevel.core.R;

/**
 * Holds the views of layout dots_image_view.
 */
public final class DotsImageViewBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final android.widget.FrameLayout rootView;

  @NonNull
  public final android.widget.ImageView dot;

  private DotsImageViewBinding(@NonNull android.widget.FrameLayout rootView) {
    this.rootView = rootView;
    // The unchecked cast in find assigns here, so a non-ImageView with this id throws
    // ClassCastException.
    this.dot = find(rootView, R.id.dot);
  }

  @Override
  @NonNull
  public android.widget.FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DotsImageViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent leaves the root's layout parameters unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DotsImageViewBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attaching is done separately below.
    View root = inflater.inflate(R.layout.dots_image_view, parent, false);
    // Needs a non-null parent whenever attachToParent is true.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static DotsImageViewBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // Never attaches the view.
    return inflate(inflater, parent, false);
  }

  @NonNull
  public static DotsImageViewBinding bind(@NonNull View rootView) {
    // A root that is not a FrameLayout throws ClassCastException.
    return new DotsImageViewBinding((android.widget.FrameLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View rootView, int id) {
    View view = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // Reports the missing id by resource name instead of failing later on a null field.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return (T) view;
  }
}
