/*
 * Wraps the poi_detail_information layout, a LinearLayout with an inner container and a separator
 * view, and exposes both as typed fields. bind casts the root, and the constructor looks up each
 * view below it, failing with the resource name of the first one that is missing.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import com.brabevel.core.R;

/**
 * Holds the views of layout poi_detail_information.
 */
public final class PoiDetailInformationBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.LinearLayout innerContainer;

  @NonNull
  public final android.view.View separator;

  private PoiDetailInformationBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    this.innerContainer = find(rootView, R.id.innerContainer);
    this.separator = find(rootView, R.id.separator);
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiDetailInformationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoiDetailInformationBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from returning the parent, so bind always gets the layout's own
    // root.
    View root = inflater.inflate(R.layout.poi_detail_information, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static PoiDetailInformationBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // Attaches whenever a parent is given, since attachToParent is parent != null.
    return inflate(inflater, parent, parent != null);
  }

  @NonNull
  public static PoiDetailInformationBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the root is not a LinearLayout.
    return new PoiDetailInformationBinding((android.widget.LinearLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View rootView, int id) {
    View view = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    // A missing id fails the whole bind, so a root without innerContainer or separator cannot be
    // wrapped.
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return (T) view;
  }
}
