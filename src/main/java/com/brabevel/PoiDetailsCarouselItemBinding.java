/*
 * Binds one carousel item layout, rooted at a MaterialCardView, to typed views. inflate inflates
 * the layout against a parent without adding it, looks up each required child by id in turn, and
 * on success passes them to the private constructor. The first id that is not found ends the
 * lookups with a NullPointerException naming that id's resource. Unlike PoiDetailTagBinding and
 * PoiDetailsCarouselBinding, this inflate leaves attaching the returned root to the caller.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.brabevel.core.R;
import com.brabevel.core.map.views.helper_views.PTRLoader;

public final class PoiDetailsCarouselItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Bound from the child with id index_view.
   */
  @NonNull
  public final TextView indexView;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final CardView imageCard;

  @NonNull
  public final PTRLoader imageLoader;

  @NonNull
  public final TextView itemDescText;

  /**
   * Bound from poiCarouselItemDetailBtn; the layout must declare it as a MaterialCardView, or the
   * assignment in inflate throws ClassCastException.
   */
  @NonNull
  public final MaterialCardView itemDetailButton;

  @NonNull
  public final TextView itemDetailText;

  @NonNull
  public final ImageView itemImage;

  /**
   * inflate sets this to the root card itself, so itemCard, getRoot() and getRootCardView() return
   * one object.
   */
  @NonNull
  public final MaterialCardView itemCard;

  @NonNull
  public final PTRLoader itemLoader;

  @NonNull
  public final MaterialCardView takeMeThereButton;

  @NonNull
  public final TextView takeMeThereText;

  @NonNull
  public final TextView itemTitleText;

  @NonNull
  public final TextView levelText;

  @NonNull
  public final RecyclerView tagRecycler;

  /**
   * Same object as getRoot, typed as MaterialCardView so callers need no cast.
   */
  @NonNull
  public MaterialCardView getRootCardView() {
    return rootView;
  }

  /**
   * Private, so instances come only from inflate, which has confirmed every child was found before
   * calling it.
   */
  private PoiDetailsCarouselItemBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView indexView, @NonNull TextView durationText, @NonNull CardView imageCard,
      @NonNull PTRLoader imageLoader, @NonNull TextView itemDescText,
      @NonNull MaterialCardView itemDetailButton, @NonNull TextView itemDetailText,
      @NonNull ImageView itemImage, @NonNull MaterialCardView itemCard,
      @NonNull PTRLoader itemLoader, @NonNull MaterialCardView takeMeThereButton,
      @NonNull TextView takeMeThereText, @NonNull TextView itemTitleText,
      @NonNull TextView levelText, @NonNull RecyclerView tagRecycler) {
    this.rootView = rootView;
    this.indexView = indexView;
    this.durationText = durationText;
    this.imageCard = imageCard;
    this.imageLoader = imageLoader;
    this.itemDescText = itemDescText;
    this.itemDetailButton = itemDetailButton;
    this.itemDetailText = itemDetailText;
    this.itemImage = itemImage;
    this.itemCard = itemCard;
    this.itemLoader = itemLoader;
    this.takeMeThereButton = takeMeThereButton;
    this.takeMeThereText = takeMeThereText;
    this.itemTitleText = itemTitleText;
    this.levelText = levelText;
    this.tagRecycler = tagRecycler;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiDetailsCarouselItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // There is no addView after this, so the returned view has no parent until the caller attaches
    // it; parent here only supplies layout parameters for the root.
    View root = inflater.inflate(R.layout.poi_details_carousel_item_layout, parent, false);
    int id;
    // Each lookup breaks out of this block on null, leaving id set to the child that was not
    // found; the return at the end runs only when all lookups succeed.
    missingId: {
      id = R.id.index_view;
      TextView indexView = ViewBindings.findChildViewById(root, id);
      if (indexView == null) {
        break missingId;
      }

      id = R.id.poiCarouselDurationTxt;
      TextView durationText = ViewBindings.findChildViewById(root, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.poiCarouselImageCard;
      CardView imageCard = ViewBindings.findChildViewById(root, id);
      if (imageCard == null) {
        break missingId;
      }

      id = R.id.poiCarouselImgLoader;
      PTRLoader imageLoader = ViewBindings.findChildViewById(root, id);
      if (imageLoader == null) {
        break missingId;
      }

      id = R.id.poiCarouselItemDesc;
      TextView itemDescText = ViewBindings.findChildViewById(root, id);
      if (itemDescText == null) {
        break missingId;
      }

      id = R.id.poiCarouselItemDetailBtn;
      MaterialCardView itemDetailButton = ViewBindings.findChildViewById(root, id);
      if (itemDetailButton == null) {
        break missingId;
      }

      id = R.id.poiCarouselItemDetailTxt;
      TextView itemDetailText = ViewBindings.findChildViewById(root, id);
      if (itemDetailText == null) {
        break missingId;
      }

      id = R.id.poiCarouselItemImg;
      ImageView itemImage = ViewBindings.findChildViewById(root, id);
      if (itemImage == null) {
        break missingId;
      }

      // The root is cast between lookups, so a root that is not a MaterialCardView throws
      // ClassCastException after the first eight children were found and before the rest are
      // checked.
      MaterialCardView rootView = (MaterialCardView) root;

      id = R.id.poiCarouselItemLoader;
      PTRLoader itemLoader = ViewBindings.findChildViewById(root, id);
      if (itemLoader == null) {
        break missingId;
      }

      // This child must be present for inflate to succeed, though no field keeps it.
      id = R.id.poiCarouselItemRelativeLayout;
      RelativeLayout poiCarouselItemRelativeLayout = ViewBindings.findChildViewById(root, id);
      if (poiCarouselItemRelativeLayout == null) {
        break missingId;
      }

      // This button and the detail button are both MaterialCardView children, each bound from its
      // own id.
      id = R.id.poiCarouselItemTakeMeThereBtn;
      MaterialCardView takeMeThereButton = ViewBindings.findChildViewById(root, id);
      if (takeMeThereButton == null) {
        break missingId;
      }

      id = R.id.poiCarouselItemTakeMeThereTxt;
      TextView takeMeThereText = ViewBindings.findChildViewById(root, id);
      if (takeMeThereText == null) {
        break missingId;
      }

      id = R.id.poiCarouselItemTitle;
      TextView itemTitleText = ViewBindings.findChildViewById(root, id);
      if (itemTitleText == null) {
        break missingId;
      }

      id = R.id.poiCarouselLevelTxt;
      TextView levelText = ViewBindings.findChildViewById(root, id);
      if (levelText == null) {
        break missingId;
      }

      id = R.id.poiDetailTagRecyclerView;
      // Bound from poiDetailTagRecyclerView; this is the last lookup, so reaching the return means
      // every required child exists.
      RecyclerView tagRecycler = ViewBindings.findChildViewById(root, id);
      if (tagRecycler == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once for the itemCard parameter.
      return new PoiDetailsCarouselItemBinding(rootView, indexView, durationText, imageCard,
          imageLoader, itemDescText, itemDetailButton, itemDetailText, itemImage, rootView,
          itemLoader, takeMeThereButton, takeMeThereText, itemTitleText, levelText, tagRecycler);
    }
    // Reached only through a break; getResourceName expands the id that was not found into its
    // full resource name for the exception message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
