/*
 * Binds one search-result row layout, item_search_poi_row, whose root is a LinearLayout, to typed
 * fields for its child views. Each inflate overload ends in the three-argument one, which
 * inflates, optionally adds the root to the parent, and passes it to bind. bind casts the root,
 * and the constructor resolves each child through find, so a row is either fully bound or not
 * created.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import com.brabevel.core.R;

/**
 * Holds the views of layout item_search_poi_row.
 */
public final class SearchPoiRowBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.ImageView poiIcon;

  @NonNull
  public final android.widget.TextView poiNameText;

  @NonNull
  public final android.widget.TextView poiLocationText;

  @NonNull
  public final android.widget.TextView poiExtraText;

  @NonNull
  public final android.widget.LinearLayout poiChildExpandIndicator;

  @NonNull
  public final android.widget.ImageView poiChildArrow;

  private SearchPoiRowBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    this.poiIcon = find(rootView, R.id.poiIcon);
    this.poiNameText = find(rootView, R.id.poiNameText);
    this.poiLocationText = find(rootView, R.id.poiLocationText);
    this.poiExtraText = find(rootView, R.id.poiExtraText);
    this.poiChildExpandIndicator = find(rootView, R.id.poiChildExpandIndicator);
    this.poiChildArrow = find(rootView, R.id.poiChildArrow);
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout params from a parent.
   */
  @NonNull
  public static SearchPoiRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchPoiRowBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches; attaching is done by addView afterwards, so with
    // attachToParent true a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.item_search_poi_row, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static SearchPoiRowBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    return inflate(inflater, parent, false);
  }

  @NonNull
  public static SearchPoiRowBinding bind(@NonNull View rootView) {
    return new SearchPoiRowBinding((android.widget.LinearLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View rootView, int id) {
    // Throws NullPointerException naming the first missing id, so a layout lacking any of the six
    // child views can't be bound.
    View view = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return (T) view;
  }
}
