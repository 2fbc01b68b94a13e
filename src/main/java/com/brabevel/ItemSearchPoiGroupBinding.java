/*
 * Binds item_search_poi_group, a grouped search result. It holds a background, a card wrapping the
 * group's poi row, and an expand indicator with its arrow, a locations label and a show text. The
 * constructor resolves each of these under the LinearLayout root as soon as bind is called, so
 * later access is plain field reads.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import com.brabevel.core.R;

/**
 * Holds the views of layout item_search_poi_group.
 */
public final class ItemSearchPoiGroupBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.LinearLayout groupBackground;

  @NonNull
  public final androidx.cardview.widget.CardView groupCard;

  @NonNull
  public final com.brabevel.SearchPoiRowBinding poiRow;

  @NonNull
  public final android.widget.LinearLayout poiGroupExpandIndicator;

  @NonNull
  public final android.widget.ImageView poiGroupExpandArrow;

  @NonNull
  public final android.widget.TextView poiGroupLocationsTextView;

  @NonNull
  public final android.widget.TextView poiGroupShowText;

  /**
   * Every child except the row goes through find. One missing id throws during binding, so no
   * partly filled binding is returned.
   */
  private ItemSearchPoiGroupBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    this.groupBackground = find(rootView, R.id.groupBackground);
    this.groupCard = find(rootView, R.id.groupCard);
    // The row's root is located by id and wrapped by SearchPoiRowBinding, which gives callers the
    // row's own fields under poiRow.
    this.poiRow = SearchPoiRowBinding.bind(rootView.findViewById(R.id.poiRow));
    this.poiGroupExpandIndicator = find(rootView, R.id.poiGroupExpandIndicator);
    this.poiGroupExpandArrow = find(rootView, R.id.poiGroupExpandArrow);
    this.poiGroupLocationsTextView = find(rootView, R.id.poiGroupLocationsTextView);
    this.poiGroupShowText = find(rootView, R.id.poiGroupShowText);
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchPoiGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchPoiGroupBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root take layout params from it; the
    // optional addView then attaches it by hand.
    View root = inflater.inflate(R.layout.item_search_poi_group, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ItemSearchPoiGroupBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    return inflate(inflater, parent, false);
  }

  @NonNull
  public static ItemSearchPoiGroupBinding bind(@NonNull View rootView) {
    // A root of any other view type makes this cast throw.
    return new ItemSearchPoiGroupBinding((android.widget.LinearLayout) rootView);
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
