/*
 * Wraps the item_poi_image layout: a FrameLayout root holding an image container, the image view
 * and a PTRLoader, exposed as typed fields. Each inflate overload ends in bind, which casts the
 * root and runs the constructor, and the constructor fails on the first view it cannot find.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import com.brabevel.core.R;

/**
 * Holds the views of layout item_poi_image.
 */
public final class PoiImageItemBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final android.widget.FrameLayout rootView;

  @NonNull
  public final android.widget.FrameLayout poiImageContainer;

  @NonNull
  public final android.widget.ImageView poiImageView;

  @NonNull
  public final com.brabevel.core.map.views.helper_views.PTRLoader poiImageLoaderView;

  private PoiImageItemBinding(@NonNull android.widget.FrameLayout rootView) {
    this.rootView = rootView;
    this.poiImageContainer = find(rootView, R.id.poiImageContainer);
    this.poiImageView = find(rootView, R.id.poiImageView);
    // The PTRLoader type is checked here at assignment. A view of another class throws
    // ClassCastException.
    this.poiImageLoaderView = find(rootView, R.id.poiImageLoaderView);
  }

  @Override
  @NonNull
  public android.widget.FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoiImageItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_poi_image, parent, false);
    // attachToParent true with a null parent throws NullPointerException.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static PoiImageItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // Never attaches, even with a non-null parent. The parent only supplies layout params, and the
    // caller adds the root itself.
    return inflate(inflater, parent, false);
  }

  @NonNull
  public static PoiImageItemBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the root is not a FrameLayout.
    return new PoiImageItemBinding((android.widget.FrameLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View rootView, int id) {
    View view = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    // The cast is unchecked because T is erased, so a type mismatch shows up in the constructor,
    // not here.
    return (T) view;
  }
}
