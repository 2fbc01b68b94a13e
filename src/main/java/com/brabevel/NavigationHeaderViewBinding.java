/*
 * Inflates or wraps the navigation_header_view layout and keeps typed references to its views, so
 * callers need no lookups of their own. Each inflate overload ends in bind, which casts the root
 * to FrameLayout and runs the private constructor. The constructor resolves each view through find
 * and throws as soon as one is missing. The mainView field is a NavigationMainViewBinding built
 * over a child view, so that class checks its own three views.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import com.brabevel.core.R;

/**
 * Holds the views of layout navigation_header_view.
 */
public final class NavigationHeaderViewBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final android.widget.FrameLayout rootView;

  @NonNull
  public final android.widget.FrameLayout container;

  @NonNull
  public final com.brabevel.NavigationMainViewBinding mainView;

  @NonNull
  public final android.widget.ImageView iconImage;

  @NonNull
  public final android.widget.ImageView tintImage;

  @NonNull
  public final androidx.cardview.widget.CardView cardView;

  @NonNull
  public final androidx.cardview.widget.CardView progressCard;

  @NonNull
  public final android.view.View progressBar;

  @NonNull
  public final android.view.View divider;

  @NonNull
  public final android.widget.ImageView pulse1;

  @NonNull
  public final android.widget.ImageView pulse2;

  @NonNull
  public final android.widget.ImageView pulse3;

  private NavigationHeaderViewBinding(@NonNull android.widget.FrameLayout rootView) {
    this.rootView = rootView;
    this.container = find(rootView, R.id.container);
    // Plain findViewById also matches the root itself. The view it finds is passed to
    // NavigationMainViewBinding.bind, which throws ClassCastException unless it is a LinearLayout.
    this.mainView = NavigationMainViewBinding.bind(rootView.findViewById(R.id.mainView));
    this.iconImage = find(rootView, R.id.iconImage);
    this.tintImage = find(rootView, R.id.tintImage);
    this.cardView = find(rootView, R.id.cardView);
    this.progressCard = find(rootView, R.id.progressCard);
    this.progressBar = find(rootView, R.id.progressBar);
    this.divider = find(rootView, R.id.divider);
    this.pulse1 = find(rootView, R.id.pulse1);
    this.pulse2 = find(rootView, R.id.pulse2);
    this.pulse3 = find(rootView, R.id.pulse3);
  }

  @Override
  @NonNull
  public android.widget.FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationHeaderViewBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for it, while false keeps the view
    // detached. Attaching happens on the next line, so bind always receives the inflated root
    // rather than the parent.
    View root = inflater.inflate(R.layout.navigation_header_view, parent, false);
    // attachToParent true with a null parent throws NullPointerException here.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static NavigationHeaderViewBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // Attaches whenever a parent is given, because attachToParent is parent != null.
    return inflate(inflater, parent, parent != null);
  }

  @NonNull
  public static NavigationHeaderViewBinding bind(@NonNull View rootView) {
    return new NavigationHeaderViewBinding((android.widget.FrameLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View rootView, int id) {
    View view = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    // The cast is unchecked because T is erased. A view of the wrong type throws
    // ClassCastException at the field assignment in the constructor, not here.
    return (T) view;
  }
}
