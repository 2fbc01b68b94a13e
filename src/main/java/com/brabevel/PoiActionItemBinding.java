/*
 * Wraps the poi_action_item layout: a FrameLayout root with a MaterialCardView, an icon, a
 * PTRLoader and a name text. bind casts the root, and the constructor looks up each view, throwing
 * NullPointerException with the view's resource name when one is missing. The inflate overloads
 * differ only in how they treat the parent.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import com.brabevel.core.R;

/**
 * Holds the views of layout poi_action_item.
 */
public final class PoiActionItemBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final android.widget.FrameLayout rootView;

  @NonNull
  public final com.google.android.material.card.MaterialCardView card;

  @NonNull
  public final android.widget.ImageView icon;

  @NonNull
  public final com.brabevel.core.map.views.helper_views.PTRLoader loader;

  @NonNull
  public final android.widget.TextView nameText;

  private PoiActionItemBinding(@NonNull android.widget.FrameLayout rootView) {
    this.rootView = rootView;
    // Views are looked up in field order, so when several are missing the exception names the
    // first, card before icon.
    this.card = find(rootView, R.id.card);
    this.icon = find(rootView, R.id.icon);
    this.loader = find(rootView, R.id.loader);
    this.nameText = find(rootView, R.id.nameText);
  }

  @Override
  @NonNull
  public android.widget.FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiActionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoiActionItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.poi_action_item, parent, false);
    // With attachToParent true, parent must be non-null or addView throws.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static PoiActionItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // Never attaches, even with a parent. The parent only supplies layout params, so the caller
    // adds the root if it should appear there.
    return inflate(inflater, parent, false);
  }

  @NonNull
  public static PoiActionItemBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the root is not a FrameLayout.
    return new PoiActionItemBinding((android.widget.FrameLayout) rootView);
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
