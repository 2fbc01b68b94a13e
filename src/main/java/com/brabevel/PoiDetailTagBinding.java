/*
 * Binds the POI detail tag layout, a CardView root with one required text child. inflate adds the
 * inflated card to the parent, casts the root, and looks up the text child by id, throwing a
 * NullPointerException that names the id when it is absent.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;

public final class PoiDetailTagBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView tagText;

  private PoiDetailTagBinding(@NonNull CardView rootView, @NonNull TextView tagText) {
    this.rootView = rootView;
    this.tagText = tagText;
  }

  /**
   * Returns the same object as getRoot, typed as CardView so callers need no cast.
   */
  @NonNull
  public CardView getRootCardView() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiDetailTagBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    View root = inflater.inflate(R.layout.poi_detail_tag_layout, parent, false);
    parent.addView(root);
    // The cast comes before the lookup, so a root that is not a CardView throws ClassCastException
    // before any missing-id check.
    CardView rootView = (CardView) root;
    int id;
    missingId: {
      id = R.id.poiDetailTagTextView;
      TextView tagText = ViewBindings.findChildViewById(root, id);
      if (tagText == null) {
        break missingId;
      }

      return new PoiDetailTagBinding(rootView, tagText);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
