/*
 * Binds the item_category layout. Every inflate overload ends in bind, which casts the root to a
 * LinearLayout and resolves the icon and title under it at once. A view missing from the layout
 * therefore fails while binding, not at first use.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import com.brabevel.core.R;

/**
 * Holds the views of layout item_category.
 */
public final class ItemCategoryBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.ImageView categoryIcon;

  @NonNull
  public final android.widget.TextView categoryTitle;

  /**
   * Both children are resolved once here, and find throws if either id is absent.
   */
  private ItemCategoryBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    this.categoryIcon = find(rootView, R.id.categoryIcon);
    this.categoryTitle = find(rootView, R.id.categoryTitle);
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater still takes layout params from parent and returns the
    // inflated view itself. Attaching is done by hand, so the returned root is the item and not
    // parent.
    View root = inflater.inflate(R.layout.item_category, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ItemCategoryBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    return inflate(inflater, parent, false);
  }

  @NonNull
  public static ItemCategoryBinding bind(@NonNull View rootView) {
    return new ItemCategoryBinding((android.widget.LinearLayout) rootView);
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
