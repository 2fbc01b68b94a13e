/*
 * Wraps the route_item layout, a LinearLayout with a direction icon, a direction message and a
 * time-left text, and exposes them as typed fields. RouteHeaderViewBinding builds two of these
 * over views inside its own layout. Inflation and bind both end in the constructor, which throws
 * with the resource name of the first missing view.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import com.brabevel.core.R;

/**
 * Holds the views of layout route_item.
 */
public final class RouteItemBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.ImageView directionIconImageView;

  @NonNull
  public final android.widget.TextView directionMessageTextView;

  @NonNull
  public final android.widget.TextView timeLeftToReachDestinationTextView;

  private RouteItemBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    // Looks up the views in field order, so with every view missing the message names
    // directionIconImageView.
    this.directionIconImageView = find(rootView, R.id.directionIconImageView);
    this.directionMessageTextView = find(rootView, R.id.directionMessageTextView);
    this.timeLeftToReachDestinationTextView = find(rootView, R.id.timeLeftToReachDestinationTextView);
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RouteItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.route_item, parent, false);
    // attachToParent true with a null parent throws NullPointerException.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static RouteItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // Never attaches, even with a non-null parent. The parent only supplies layout params.
    return inflate(inflater, parent, false);
  }

  @NonNull
  public static RouteItemBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the root is not a LinearLayout.
    return new RouteItemBinding((android.widget.LinearLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View rootView, int id) {
    View view = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return (T) view;
  }
}
