/*
 * Binds item_search_poi_child, which has the same shape as the search poi item: a FrameLayout
 * root, a card and an included poi row with its own nested binding. Inflation goes through bind,
 * which casts the root and resolves the children at once.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import com.brabevel.core.R;

/**
 * Holds the views of layout item_search_poi_child.
 */
public final class ItemSearchPoiChildBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final android.widget.FrameLayout rootView;

  @NonNull
  public final androidx.cardview.widget.CardView card;

  @NonNull
  public final com.brabevel.SearchPoiRowBinding poiRow;

  private ItemSearchPoiChildBinding(@NonNull android.widget.FrameLayout rootView) {
    this.rootView = rootView;
    this.card = find(rootView, R.id.card);
    // The row is not checked by find; its root view is passed straight to the nested row binding.
    this.poiRow = SearchPoiRowBinding.bind(rootView.findViewById(R.id.poiRow));
  }

  @Override
  @NonNull
  public android.widget.FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchPoiChildBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchPoiChildBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_search_poi_child, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ItemSearchPoiChildBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // The two-argument form never attaches, even with a non-null parent.
    return inflate(inflater, parent, false);
  }

  @NonNull
  public static ItemSearchPoiChildBinding bind(@NonNull View rootView) {
    return new ItemSearchPoiChildBinding((android.widget.FrameLayout) rootView);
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
