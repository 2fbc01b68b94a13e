/*
 * Wraps the gallery_dialog layout, whose root must be a FrameLayout, holding its background view,
 * the image and dot RecyclerViews, the close button and the dots container. Each child is found
 * once in the constructor, and any missing one stops construction with its resource name. All
 * inflate overloads funnel into bind.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import com.brabevel.core.R;

/**
 * Holds the views of layout gallery_dialog.
 */
public final class GalleryDialogBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final android.widget.FrameLayout rootView;

  @NonNull
  public final android.view.View backgroundView;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView imagesRecyclerView;

  @NonNull
  public final android.widget.ImageView closeBtn;

  @NonNull
  public final android.widget.FrameLayout dotsLayout;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView dotsRecyclerView;

  private GalleryDialogBinding(@NonNull android.widget.FrameLayout rootView) {
    this.rootView = rootView;
    // Each lookup runs in order; the first missing id throws and no binding is returned.
    this.backgroundView = find(rootView, R.id.backgroundView);
    this.imagesRecyclerView = find(rootView, R.id.imagesRecyclerView);
    this.closeBtn = find(rootView, R.id.closeBtn);
    this.dotsLayout = find(rootView, R.id.dotsLayout);
    this.dotsRecyclerView = find(rootView, R.id.dotsRecyclerView);
  }

  @Override
  @NonNull
  public android.widget.FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent here, so the root's layout parameters are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryDialogBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; attaching happens on the next line if requested.
    View root = inflater.inflate(R.layout.gallery_dialog, parent, false);
    // A null parent with attachToParent true makes addView throw.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static GalleryDialogBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // This overload never attaches.
    return inflate(inflater, parent, false);
  }

  @NonNull
  public static GalleryDialogBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the root is not a FrameLayout.
    return new GalleryDialogBinding((android.widget.FrameLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View rootView, int id) {
    // Only views below the root are searched.
    View view = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // Names the missing id by resource name so the broken layout is easy to find.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    // Unchecked: the field type is trusted, so a view of another class with this id throws
    // ClassCastException at the assignment in the constructor.
    return (T) view;
  }
}
