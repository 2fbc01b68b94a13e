/*
 * Binds the opening tag layout, a CardView root with one required text child. inflate adds the
 * inflated card to the parent, looks up the text child by id, and throws a NullPointerException
 * naming the id when it is absent.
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

public final class PoiOpeningTagBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * inflate sets this to the root card itself, so openingTagCard and getRoot() return the same
   * object.
   */
  @NonNull
  public final CardView openingTagCard;

  @NonNull
  public final TextView tagText;

  private PoiOpeningTagBinding(@NonNull CardView rootView, @NonNull CardView openingTagCard,
      @NonNull TextView tagText) {
    this.rootView = rootView;
    this.openingTagCard = openingTagCard;
    this.tagText = tagText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiOpeningTagBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    View root = inflater.inflate(R.layout.poi_opening_tag_layout, parent, false);
    parent.addView(root);
    // The cast comes before the lookup, so a root that is not a CardView throws ClassCastException
    // before the id check.
    CardView openingTagCard = (CardView) root;
    int id;
    missingId: {
      id = R.id.poiDetailOpeningTagTextView;
      TextView tagText = ViewBindings.findChildViewById(root, id);
      if (tagText == null) {
        break missingId;
      }

      // The same card is passed as both rootView and openingTagCard.
      return new PoiOpeningTagBinding(openingTagCard, openingTagCard, tagText);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
