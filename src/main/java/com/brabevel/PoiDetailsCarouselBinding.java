/*
 * Binds the POI carousel layout to typed views. inflate builds it under a parent, adds it there,
 * and looks up each required child by id. The first child not found stops the lookups and produces
 * a NullPointerException naming its resource. Found views go to the private constructor, and
 * getRoot and getRootLayout both return the ConstraintLayout root.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;
import com.brabevel.core.map.views.helper_views.PTRLoader;
import com.brabevel.core.util.ResistanceRecyclerView;

public final class PoiDetailsCarouselBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final CardView cardView;

  /**
   * Holds the layout root itself, so container, getRoot() and getRootLayout() all refer to one
   * object.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final PTRLoader loader;

  @NonNull
  public final TextView noItemText;

  @NonNull
  public final ResistanceRecyclerView recyclerView;

  @NonNull
  public final TextView titleText;

  /**
   * Same object as getRoot, typed as ConstraintLayout.
   */
  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  private PoiDetailsCarouselBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull CardView cardView,
      @NonNull ConstraintLayout container, @NonNull PTRLoader loader,
      @NonNull TextView noItemText, @NonNull ResistanceRecyclerView recyclerView,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.cardView = cardView;
    this.container = container;
    this.loader = loader;
    this.noItemText = noItemText;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiDetailsCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // attachToRoot is false, so the inflated root itself is returned; the explicit addView on the
    // next line is what attaches it to parent.
    View root = inflater.inflate(R.layout.poi_details_carousel_layout, parent, false);
    parent.addView(root);
    int id;
    missingId: {
      id = R.id.poiCarouselBackBtn;
      ImageView backButton = ViewBindings.findChildViewById(root, id);
      if (backButton == null) {
        break missingId;
      }

      // This child must be present for inflate to succeed, though no field keeps it.
      id = R.id.poiCarouselCardRelativeLayout;
      RelativeLayout poiCarouselCardRelativeLayout = ViewBindings.findChildViewById(root, id);
      if (poiCarouselCardRelativeLayout == null) {
        break missingId;
      }

      id = R.id.poiCarouselCardView;
      CardView cardView = ViewBindings.findChildViewById(root, id);
      if (cardView == null) {
        break missingId;
      }

      // Casting the root here, between lookups, means a root that is not a ConstraintLayout throws
      // ClassCastException only after the back button, relative layout and card view were found.
      ConstraintLayout container = (ConstraintLayout) root;

      id = R.id.poiCarouselLoader;
      PTRLoader loader = ViewBindings.findChildViewById(root, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.poiCarouselNoItemView;
      TextView noItemText = ViewBindings.findChildViewById(root, id);
      if (noItemText == null) {
        break missingId;
      }

      id = R.id.poiCarouselRecyclerView;
      // The child must be a ResistanceRecyclerView, not just any RecyclerView, or the implicit
      // cast on this assignment throws.
      ResistanceRecyclerView recyclerView = ViewBindings.findChildViewById(root, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.poiCarouselTitle;
      TextView titleText = ViewBindings.findChildViewById(root, id);
      if (titleText == null) {
        break missingId;
      }

      // root is cast again for the rootView argument, and it is the same object already held in
      // container.
      return new PoiDetailsCarouselBinding((ConstraintLayout) root, backButton, cardView, container,
          loader, noItemText, recyclerView, titleText);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
