/*
 * Wraps the route_header_view layout, a FrameLayout holding a header background, a progress
 * indicator and two route item views. Each inflate overload ends in bind, which casts the root and
 * runs the constructor. Plain views are resolved with find, and the two item views are wrapped by
 * RouteItemBinding, which checks their own children.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import com.brabevel.core.R;

/**
 * Holds the views of layout route_header_view.
 */
public final class RouteHeaderViewBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final android.widget.FrameLayout rootView;

  @NonNull
  public final android.view.View headerBackground;

  @NonNull
  public final com.brabevel.RouteItemBinding mainView;

  @NonNull
  public final com.brabevel.RouteItemBinding animHelper;

  @NonNull
  public final android.view.View progressIndicator;

  private RouteHeaderViewBinding(@NonNull android.widget.FrameLayout rootView) {
    this.rootView = rootView;
    this.headerBackground = find(rootView, R.id.headerBackground);
    // mainView and animHelper are separate RouteItemBinding wrappers. Each view found by
    // findViewById must be a LinearLayout containing the three views that RouteItemBinding
    // requires.
    this.mainView = RouteItemBinding.bind(rootView.findViewById(R.id.mainView));
    this.animHelper = RouteItemBinding.bind(rootView.findViewById(R.id.animHelper));
    this.progressIndicator = find(rootView, R.id.progressIndicator);
  }

  @Override
  @NonNull
  public android.widget.FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RouteHeaderViewBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.route_header_view, parent, false);
    // attachToParent true with a null parent throws NullPointerException.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static RouteHeaderViewBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // Attaches whenever a parent is given, since attachToParent is parent != null.
    return inflate(inflater, parent, parent != null);
  }

  @NonNull
  public static RouteHeaderViewBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the root is not a FrameLayout.
    return new RouteHeaderViewBinding((android.widget.FrameLayout) rootView);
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
