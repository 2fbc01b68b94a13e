/*
 * Wraps the gallery_image_view layout, whose root must be a FrameLayout: a zoomable image plus a
 * status block with loader, error icon, title and message. Each child is found once in the
 * constructor, and any missing one stops construction with its resource name. Every inflate
 * overload goes through bind.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import com.brabevel.core.R;

/**
 * Holds the views of layout gallery_image_view.
 */
public final class GalleryImageBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final android.widget.FrameLayout rootView;

  @NonNull
  public final com.brabevel.core.map.views.poi.ZoomableImageView zoomableImageView;

  @NonNull
  public final android.widget.LinearLayout statusLayout;

  @NonNull
  public final com.brabevel.core.map.views.helper_views.PTRLoader loadingView;

  @NonNull
  public final android.widget.ImageView errorIcon;

  @NonNull
  public final android.widget.TextView titleText;

  @NonNull
  public final android.widget.TextView messageText;

  private GalleryImageBinding(@NonNull android.widget.FrameLayout rootView) {
    this.rootView = rootView;
    // Lookups run in field order; the first missing id throws and construction stops there.
    this.zoomableImageView = find(rootView, R.id.zoomableImageView);
    this.statusLayout = find(rootView, R.id.statusLayout);
    // The field is typed PTRLoader, so a view of another class with this id throws
    // ClassCastException here.
    this.loadingView = find(rootView, R.id.loadingView);
    this.errorIcon = find(rootView, R.id.errorIcon);
    this.titleText = find(rootView, R.id.titleText);
    this.messageText = find(rootView, R.id.messageText);
  }

  @Override
  @NonNull
  public android.widget.FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryImageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryImageBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated detached first so that attaching stays under the caller's flag.
    View root = inflater.inflate(R.layout.gallery_image_view, parent, false);
    // attachToParent true requires a non-null parent, or addView throws.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static GalleryImageBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // Two-argument form always leaves the view detached.
    return inflate(inflater, parent, false);
  }

  @NonNull
  public static GalleryImageBinding bind(@NonNull View rootView) {
    // The root must be a FrameLayout, or the cast throws ClassCastException.
    return new GalleryImageBinding((android.widget.FrameLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View rootView, int id) {
    // Looks only below the root, never at the root itself.
    View view = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // The message carries the resource name of the missing id rather than its number.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    // Unchecked cast; the assignment in the constructor is where a wrong view class fails.
    return (T) view;
  }
}
