/*
 * Gives typed access to the views of the search_mapview layout, whose root is a LinearLayout.
 * inflate builds the layout without attaching it and hands the root to bind, which casts it and
 * lets the private constructor look up each child once through find. Because find throws on the
 * first id the layout lacks, a binding is either complete or never created, so callers can use its
 * public fields without null checks. The whole hierarchy is reached through getRoot.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.brabevel.core.map.views.helper_views.PTRLoader;
import com.brabevel.core.map.views.poi.PoiDetailsCarouselView;

import androidx.annotation.NonNull;

import com.brabevel.core.R;

/**
 * Holds the search sheet's views (layout search_mapview): search bar, filters, categories, carousel and result list.
 */
public final class SearchBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout searchContainer;

  @NonNull
  public final View dragHandle;

  @NonNull
  public final LinearLayout searchBarLayout;

  @NonNull
  public final EditText searchViewEt;

  @NonNull
  public final ImageView searchRightImage;

  @NonNull
  public final PTRLoader searchLoader;

  @NonNull
  public final ImageView collapseIcon;

  @NonNull
  public final HorizontalScrollView searchFiltersHorizontalScrollView;

  @NonNull
  public final LinearLayout searchFiltersLayout;

  @NonNull
  public final LinearLayout searchContentLayout;

  @NonNull
  public final TextView searchInfoText;

  @NonNull
  public final RecyclerView categoriesGrid;

  @NonNull
  public final PoiDetailsCarouselView categoryPoisCarousel;

  @NonNull
  public final TextView collapsePoiGroup;

  @NonNull
  public final FrameLayout searchListParent;

  @NonNull
  public final ExpandableListView searchList;

  /**
   * Lookups run in field order and stop at the first missing id, so the exception names only that
   * view even when several are missing.
   */
  private SearchBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.searchContainer = find(rootView, R.id.searchContainer);
    this.dragHandle = find(rootView, R.id.dragHandle);
    this.searchBarLayout = find(rootView, R.id.searchBarLayout);
    this.searchViewEt = find(rootView, R.id.searchViewEt);
    this.searchRightImage = find(rootView, R.id.searchRightImage);
    this.searchLoader = find(rootView, R.id.searchLoader);
    this.collapseIcon = find(rootView, R.id.collapseIcon);
    this.searchFiltersHorizontalScrollView = find(rootView, R.id.searchFiltersHorizontalScrollView);
    this.searchFiltersLayout = find(rootView, R.id.searchFiltersLayout);
    this.searchContentLayout = find(rootView, R.id.searchContentLayout);
    this.searchInfoText = find(rootView, R.id.searchInfoText);
    this.categoriesGrid = find(rootView, R.id.categoriesGrid);
    this.categoryPoisCarousel = find(rootView, R.id.categoryPoisCarousel);
    this.collapsePoiGroup = find(rootView, R.id.collapsePoiGroup);
    this.searchListParent = find(rootView, R.id.searchListParent);
    this.searchList = find(rootView, R.id.searchList);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent is not annotated and may be null, in which case the root gets no layout params from a
   * parent.
   */
  @NonNull
  public static SearchBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // attachToRoot is false so the root gets its layout params from parent, as the fragment returns it.
    return bind(inflater.inflate(R.layout.search_mapview, parent, false));
  }

  /**
   * A root that is not a LinearLayout fails with ClassCastException before any child lookup.
   */
  @NonNull
  public static SearchBinding bind(@NonNull View rootView) {
    return new SearchBinding((LinearLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View rootView, int id) {
    // findChildViewById searches the root's descendants through its direct children, so the root
    // view itself is never returned for an id.
    View view = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    // The cast is unchecked because of erasure; a view of the wrong type fails with
    // ClassCastException at the field assignment in the constructor, not here.
    return (T) view;
  }
}
