/*
 * Wraps the building_filter_item layout, whose root must be a LinearLayout, and finds its text
 * view once in the constructor. A missing child fails fast with its resource name. Every inflate
 * overload ends in bind.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import com.brabevel.core.R;

/**
 * Holds the views of layout building_filter_item.
 */
public final class BuildingFilterItemBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.TextView textViewFacilityName;

  private BuildingFilterItemBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    // Looked up once here; the field then holds the view for the binding's life.
    this.textViewFacilityName = find(rootView, R.id.textViewFacilityName);
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BuildingFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout parameters have no container to be resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BuildingFilterItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, then added by hand only when asked.
    View root = inflater.inflate(R.layout.building_filter_item, parent, false);
    // attachToParent true needs a non-null parent, or addView throws.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static BuildingFilterItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // Two-argument form never attaches.
    return inflate(inflater, parent, false);
  }

  @NonNull
  public static BuildingFilterItemBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException if the root is not a LinearLayout.
    return new BuildingFilterItemBinding((android.widget.LinearLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View rootView, int id) {
    // Searches below the root; the root itself is not matched.
    View view = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return (T) view;
  }
}
