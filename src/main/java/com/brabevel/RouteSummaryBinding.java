/*
 * Wraps the route_summary_view layout, a LinearLayout with title, duration and distance texts plus
 * navigate and close buttons, and exposes them as typed fields. Each inflate overload ends in
 * bind, which casts the root and runs the constructor. The constructor resolves every view with
 * find and throws on the first one that is missing.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import com.brabevel.core.R;

/**
 * Holds the views of layout route_summary_view.
 */
public final class RouteSummaryBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.TextView titleText;

  @NonNull
  public final android.widget.TextView durationText;

  @NonNull
  public final android.widget.TextView distanceText;

  @NonNull
  public final android.widget.Button navigateButton;

  @NonNull
  public final android.widget.Button closeButton;

  private RouteSummaryBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    // Views are looked up in field order, so when several are missing the exception names the
    // first, titleText before durationText.
    this.titleText = find(rootView, R.id.titleText);
    this.durationText = find(rootView, R.id.durationText);
    this.distanceText = find(rootView, R.id.distanceText);
    // The buttons must be Button instances; any other view class throws ClassCastException at this
    // assignment.
    this.navigateButton = find(rootView, R.id.navigateButton);
    this.closeButton = find(rootView, R.id.closeButton);
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RouteSummaryBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.route_summary_view, parent, false);
    // attachToParent true with a null parent throws NullPointerException.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static RouteSummaryBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // Attaches whenever a parent is given, since attachToParent is parent != null.
    return inflate(inflater, parent, parent != null);
  }

  @NonNull
  public static RouteSummaryBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the root is not a LinearLayout.
    return new RouteSummaryBinding((android.widget.LinearLayout) rootView);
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
