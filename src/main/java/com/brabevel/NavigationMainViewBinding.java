/*
 * Wraps the navigation_main_view layout, whose LinearLayout root holds a direction icon and two
 * text views, and keeps typed references to them. Inflation and bind both end in the private
 * constructor, which looks up every view and throws NullPointerException naming the first one that
 * is missing.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import com.brabevel.core.R;

/**
 * Holds the views of layout navigation_main_view.
 */
public final class NavigationMainViewBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.ImageView directionIcon;

  @NonNull
  public final android.widget.TextView messageText;

  @NonNull
  public final android.widget.TextView distanceText;

  private NavigationMainViewBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    this.directionIcon = find(rootView, R.id.directionIcon);
    this.messageText = find(rootView, R.id.messageText);
    this.distanceText = find(rootView, R.id.distanceText);
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationMainViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationMainViewBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.navigation_main_view, parent, false);
    // Passing true with a null parent throws NullPointerException.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static NavigationMainViewBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // This overload never attaches, even with a non-null parent. The parent only supplies layout
    // params, so the caller must add the root itself.
    return inflate(inflater, parent, false);
  }

  @NonNull
  public static NavigationMainViewBinding bind(@NonNull View rootView) {
    return new NavigationMainViewBinding((android.widget.LinearLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View rootView, int id) {
    // findChildViewById searches below the root, not the root itself.
    View view = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return (T) view;
  }
}
