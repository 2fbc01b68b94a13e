/*
 * Wraps the path_finding layout, a CoordinatorLayout with a navigation header view, a navigation
 * footer view and a bottom view, and exposes them as typed fields. Each inflate overload ends in
 * bind, which casts the root and runs the constructor. The constructor resolves each view with
 * find and throws if any is absent.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import com.brabevel.core.R;

/**
 * Holds the views of layout path_finding.
 */
public final class PathFindingBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final androidx.coordinatorlayout.widget.CoordinatorLayout rootView;

  @NonNull
  public final com.brabevel.core.map.views.pathfinding.NavigationHeaderView navigationHeader;

  @NonNull
  public final com.brabevel.core.map.views.pathfinding.NavigationFooterView navigationFooter;

  @NonNull
  public final android.view.View bottomView;

  private PathFindingBinding(@NonNull androidx.coordinatorlayout.widget.CoordinatorLayout rootView) {
    this.rootView = rootView;
    // The header and footer are custom view classes, and their type is checked only when find's
    // result is assigned here. A view of another class throws ClassCastException.
    this.navigationHeader = find(rootView, R.id.navigationHeader);
    this.navigationFooter = find(rootView, R.id.navigationFooter);
    this.bottomView = find(rootView, R.id.bottomView);
  }

  @Override
  @NonNull
  public androidx.coordinatorlayout.widget.CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PathFindingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PathFindingBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.path_finding, parent, false);
    // attachToParent true with a null parent throws NullPointerException.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static PathFindingBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // Attaches to the parent whenever one is given.
    return inflate(inflater, parent, parent != null);
  }

  @NonNull
  public static PathFindingBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the root is not a CoordinatorLayout.
    return new PathFindingBinding((androidx.coordinatorlayout.widget.CoordinatorLayout) rootView);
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
