/*
 * Binds the POI detail layout to typed view references. inflate builds the layout under a parent,
 * looks up each required child by id in a fixed order, and hands the found views to the private
 * constructor, which stores them in public final fields. getRoot returns the layout's top
 * ConstraintLayout. If a required child is absent, the lookups stop at the first gap and inflate
 * throws a NullPointerException naming that id's resource, so a binding that is returned has every
 * field set.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brabevel.core.R;
import com.brabevel.core.map.views.helper_views.PTRLoader;
import com.brabevel.core.map.views.helper_views.PoiDetailInformationView;
import com.brabevel.core.map.views.helper_views.PoiOpeningTagView;

public final class PoiDetailBinding implements ViewBinding {
  /**
   * The inflated layout's top-level view, cast from the inflate result and exposed only through
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView openingHoursCaret;

  /**
   * Bound from the child with id openingHoursClickerView, not from an id matching this field's
   * name.
   */
  @NonNull
  public final View openingHoursClicker;

  @NonNull
  public final RecyclerView openingHoursRecyclerView;

  /**
   * The layout must declare this child as a PoiOpeningTagView, because inflate casts the found
   * view to this type.
   */
  @NonNull
  public final PoiOpeningTagView openingHoursTag;

  @NonNull
  public final TextView openingHoursText;

  @NonNull
  public final View peekHeightView;

  @NonNull
  public final RecyclerView poiDetailActionsRecyclerView;

  @NonNull
  public final TextView poiDetailButtonText;

  @NonNull
  public final ImageView poiDetailCloseButton;

  @NonNull
  public final TextView poiDetailDescriptionView;

  @NonNull
  public final RecyclerView poiDetailImagesRecyclerView;

  @NonNull
  public final ConstraintLayout poiDetailInnerContentContainer;

  @NonNull
  public final TextView poiDetailReadMoreView;

  @NonNull
  public final RecyclerView poiDetailTagsRecyclerView;

  @NonNull
  public final CardView poiDetailTakeMeThereCard;

  @NonNull
  public final RelativeLayout poiDetailTitleContainer;

  @NonNull
  public final TextView poiDetailsTitleText;

  @NonNull
  public final CardView poiDetailsViewContainer;

  @NonNull
  public final TextView poiLocationInformationText;

  @NonNull
  public final TextView poiLocationText;

  @NonNull
  public final CardView poiLogoContainerCard;

  @NonNull
  public final ImageView poiLogoImage;

  /**
   * This field and routeToPoiLoader are both PTRLoader views, each bound from its own id.
   */
  @NonNull
  public final PTRLoader poiLogoImageLoader;

  @NonNull
  public final LinearLayout poiMultiInformationView;

  @NonNull
  public final NestedScrollView poiNestedScrollView;

  /**
   * This field and poiReviewText share one custom type but are bound from different ids, so each
   * points at its own child.
   */
  @NonNull
  public final PoiDetailInformationView poiPriceInformationText;

  @NonNull
  public final PoiDetailInformationView poiReviewText;

  @NonNull
  public final PTRLoader routeToPoiLoader;

  @NonNull
  public final View viewNotchPoiDetail;

  /**
   * Private, so a binding can only come from inflate, which passes a found, non-null view for
   * every parameter.
   */
  private PoiDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView openingHoursCaret, @NonNull View openingHoursClicker,
      @NonNull RecyclerView openingHoursRecyclerView, @NonNull PoiOpeningTagView openingHoursTag,
      @NonNull TextView openingHoursText, @NonNull View peekHeightView,
      @NonNull RecyclerView poiDetailActionsRecyclerView, @NonNull TextView poiDetailButtonText,
      @NonNull ImageView poiDetailCloseButton, @NonNull TextView poiDetailDescriptionView,
      @NonNull RecyclerView poiDetailImagesRecyclerView,
      @NonNull ConstraintLayout poiDetailInnerContentContainer,
      @NonNull TextView poiDetailReadMoreView, @NonNull RecyclerView poiDetailTagsRecyclerView,
      @NonNull CardView poiDetailTakeMeThereCard, @NonNull RelativeLayout poiDetailTitleContainer,
      @NonNull TextView poiDetailsTitleText, @NonNull CardView poiDetailsViewContainer,
      @NonNull TextView poiLocationInformationText, @NonNull TextView poiLocationText,
      @NonNull CardView poiLogoContainerCard, @NonNull ImageView poiLogoImage,
      @NonNull PTRLoader poiLogoImageLoader, @NonNull LinearLayout poiMultiInformationView,
      @NonNull NestedScrollView poiNestedScrollView,
      @NonNull PoiDetailInformationView poiPriceInformationText,
      @NonNull PoiDetailInformationView poiReviewText, @NonNull PTRLoader routeToPoiLoader,
      @NonNull View viewNotchPoiDetail) {
    // Only stores references; no view is created, changed or checked here.
    this.rootView = rootView;
    this.openingHoursCaret = openingHoursCaret;
    this.openingHoursClicker = openingHoursClicker;
    this.openingHoursRecyclerView = openingHoursRecyclerView;
    this.openingHoursTag = openingHoursTag;
    this.openingHoursText = openingHoursText;
    this.peekHeightView = peekHeightView;
    this.poiDetailActionsRecyclerView = poiDetailActionsRecyclerView;
    this.poiDetailButtonText = poiDetailButtonText;
    this.poiDetailCloseButton = poiDetailCloseButton;
    this.poiDetailDescriptionView = poiDetailDescriptionView;
    this.poiDetailImagesRecyclerView = poiDetailImagesRecyclerView;
    this.poiDetailInnerContentContainer = poiDetailInnerContentContainer;
    this.poiDetailReadMoreView = poiDetailReadMoreView;
    this.poiDetailTagsRecyclerView = poiDetailTagsRecyclerView;
    this.poiDetailTakeMeThereCard = poiDetailTakeMeThereCard;
    this.poiDetailTitleContainer = poiDetailTitleContainer;
    this.poiDetailsTitleText = poiDetailsTitleText;
    this.poiDetailsViewContainer = poiDetailsViewContainer;
    this.poiLocationInformationText = poiLocationInformationText;
    this.poiLocationText = poiLocationText;
    this.poiLogoContainerCard = poiLogoContainerCard;
    this.poiLogoImage = poiLogoImage;
    this.poiLogoImageLoader = poiLogoImageLoader;
    this.poiMultiInformationView = poiMultiInformationView;
    this.poiNestedScrollView = poiNestedScrollView;
    this.poiPriceInformationText = poiPriceInformationText;
    this.poiReviewText = poiReviewText;
    this.routeToPoiLoader = routeToPoiLoader;
    this.viewNotchPoiDetail = viewNotchPoiDetail;
  }

  /**
   * Returns the top-level layout that inflate added to the parent, which is a different object
   * from the inner content container.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Requires a non-null parent: the layout is inflated against it for layout parameters and then
   * added to it explicitly. It returns a complete binding or throws, and never returns null.
   */
  @NonNull
  public static PoiDetailBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // With attachToRoot false, inflate returns the layout's own root view rather than the parent,
    // and the cast to ConstraintLayout further down relies on that.
    View root = inflater.inflate(R.layout.poi_detail_layout, parent, false);
    // The view is attached before any child lookup, so when a later required id is not found the
    // exception is thrown with the view already inside parent.
    parent.addView(root);
    // Holds the id currently being looked up, so that after a break it still names the child that
    // was not found, for the error message.
    int id;
    // Each lookup either fills a local or breaks out of this labeled block to the throwing code
    // after it; the return at the block's end runs only when every lookup succeeds.
    missingId: {
      id = R.id.openingHoursCaret;
      // findChildViewById returns null when no child of root carries the id, and that null
      // triggers the break.
      ImageView openingHoursCaret = ViewBindings.findChildViewById(root, id);
      if (openingHoursCaret == null) {
        break missingId;
      }

      id = R.id.openingHoursClickerView;
      View openingHoursClicker = ViewBindings.findChildViewById(root, id);
      if (openingHoursClicker == null) {
        break missingId;
      }

      id = R.id.openingHoursRecyclerView;
      RecyclerView openingHoursRecyclerView = ViewBindings.findChildViewById(root, id);
      if (openingHoursRecyclerView == null) {
        break missingId;
      }

      id = R.id.openingHoursTag;
      // findChildViewById is generic, so the found view is cast to the declared type on
      // assignment. A child with this id but a different class throws ClassCastException rather
      // than taking the missing-id path.
      PoiOpeningTagView openingHoursTag = ViewBindings.findChildViewById(root, id);
      if (openingHoursTag == null) {
        break missingId;
      }

      id = R.id.openingHoursText;
      TextView openingHoursText = ViewBindings.findChildViewById(root, id);
      if (openingHoursText == null) {
        break missingId;
      }

      id = R.id.peekHeightView;
      View peekHeightView = ViewBindings.findChildViewById(root, id);
      if (peekHeightView == null) {
        break missingId;
      }

      id = R.id.poiDetailActionsRecyclerView;
      RecyclerView poiDetailActionsRecyclerView = ViewBindings.findChildViewById(root, id);
      if (poiDetailActionsRecyclerView == null) {
        break missingId;
      }

      id = R.id.poiDetailButtonText;
      TextView poiDetailButtonText = ViewBindings.findChildViewById(root, id);
      if (poiDetailButtonText == null) {
        break missingId;
      }

      // This container must be present for inflate to succeed, yet no field keeps it; the same
      // holds for poiLocationAlertView and shadow further down.
      id = R.id.poiDetailButtonTextContainer;
      RelativeLayout poiDetailButtonTextContainer = ViewBindings.findChildViewById(root, id);
      if (poiDetailButtonTextContainer == null) {
        break missingId;
      }

      id = R.id.poiDetailCloseButton;
      ImageView poiDetailCloseButton = ViewBindings.findChildViewById(root, id);
      if (poiDetailCloseButton == null) {
        break missingId;
      }

      id = R.id.poiDetailDescriptionView;
      TextView poiDetailDescriptionView = ViewBindings.findChildViewById(root, id);
      if (poiDetailDescriptionView == null) {
        break missingId;
      }

      id = R.id.poiDetailImagesRecyclerView;
      RecyclerView poiDetailImagesRecyclerView = ViewBindings.findChildViewById(root, id);
      if (poiDetailImagesRecyclerView == null) {
        break missingId;
      }

      // This child must exist, and the field of the same name holds it (see the constructor call
      // below).
      id = R.id.poiDetailInnerContentContainer;
      ConstraintLayout poiDetailInnerContentContainer = ViewBindings.findChildViewById(root, id);
      if (poiDetailInnerContentContainer == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException only after all earlier children were found, and before any later child
      // is checked.
      ConstraintLayout rootView = (ConstraintLayout) root;

      id = R.id.poiDetailReadMoreView;
      TextView poiDetailReadMoreView = ViewBindings.findChildViewById(root, id);
      if (poiDetailReadMoreView == null) {
        break missingId;
      }

      id = R.id.poiDetailTagsRecyclerView;
      RecyclerView poiDetailTagsRecyclerView = ViewBindings.findChildViewById(root, id);
      if (poiDetailTagsRecyclerView == null) {
        break missingId;
      }

      id = R.id.poiDetailTakeMeThereCard;
      CardView poiDetailTakeMeThereCard = ViewBindings.findChildViewById(root, id);
      if (poiDetailTakeMeThereCard == null) {
        break missingId;
      }

      id = R.id.poiDetailTitleContainer;
      RelativeLayout poiDetailTitleContainer = ViewBindings.findChildViewById(root, id);
      if (poiDetailTitleContainer == null) {
        break missingId;
      }

      id = R.id.poiDetailsTitleText;
      TextView poiDetailsTitleText = ViewBindings.findChildViewById(root, id);
      if (poiDetailsTitleText == null) {
        break missingId;
      }

      id = R.id.poiDetailsViewContainer;
      CardView poiDetailsViewContainer = ViewBindings.findChildViewById(root, id);
      if (poiDetailsViewContainer == null) {
        break missingId;
      }

      id = R.id.poiLocationAlertView;
      ImageView poiLocationAlertView = ViewBindings.findChildViewById(root, id);
      if (poiLocationAlertView == null) {
        break missingId;
      }

      id = R.id.poiLocationInformationText;
      TextView poiLocationInformationText = ViewBindings.findChildViewById(root, id);
      if (poiLocationInformationText == null) {
        break missingId;
      }

      id = R.id.poiLocationText;
      TextView poiLocationText = ViewBindings.findChildViewById(root, id);
      if (poiLocationText == null) {
        break missingId;
      }

      id = R.id.poiLogoContainerCard;
      CardView poiLogoContainerCard = ViewBindings.findChildViewById(root, id);
      if (poiLogoContainerCard == null) {
        break missingId;
      }

      id = R.id.poiLogoImage;
      ImageView poiLogoImage = ViewBindings.findChildViewById(root, id);
      if (poiLogoImage == null) {
        break missingId;
      }

      id = R.id.poiLogoImageLoader;
      PTRLoader poiLogoImageLoader = ViewBindings.findChildViewById(root, id);
      if (poiLogoImageLoader == null) {
        break missingId;
      }

      id = R.id.poiMultiInformationView;
      LinearLayout poiMultiInformationView = ViewBindings.findChildViewById(root, id);
      if (poiMultiInformationView == null) {
        break missingId;
      }

      id = R.id.poiNestedScrollView;
      NestedScrollView poiNestedScrollView = ViewBindings.findChildViewById(root, id);
      if (poiNestedScrollView == null) {
        break missingId;
      }

      id = R.id.poiPriceInformationText;
      PoiDetailInformationView poiPriceInformationText = ViewBindings.findChildViewById(root, id);
      if (poiPriceInformationText == null) {
        break missingId;
      }

      id = R.id.poiReviewText;
      PoiDetailInformationView poiReviewText = ViewBindings.findChildViewById(root, id);
      if (poiReviewText == null) {
        break missingId;
      }

      id = R.id.routeToPoiLoader;
      PTRLoader routeToPoiLoader = ViewBindings.findChildViewById(root, id);
      if (routeToPoiLoader == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(root, id);
      if (shadow == null) {
        break missingId;
      }

      // Last lookup; once it passes, every required child has been found and the constructor call
      // runs.
      id = R.id.viewNotchPoiDetail;
      View viewNotchPoiDetail = ViewBindings.findChildViewById(root, id);
      if (viewNotchPoiDetail == null) {
        break missingId;
      }

      // The inner container child is passed separately, so getRoot() and
      // poiDetailInnerContentContainer return different objects.
      return new PoiDetailBinding(rootView, openingHoursCaret, openingHoursClicker,
          openingHoursRecyclerView, openingHoursTag, openingHoursText, peekHeightView,
          poiDetailActionsRecyclerView, poiDetailButtonText, poiDetailCloseButton,
          poiDetailDescriptionView, poiDetailImagesRecyclerView, poiDetailInnerContentContainer,
          poiDetailReadMoreView, poiDetailTagsRecyclerView, poiDetailTakeMeThereCard,
          poiDetailTitleContainer, poiDetailsTitleText, poiDetailsViewContainer,
          poiLocationInformationText, poiLocationText, poiLogoContainerCard,
          poiLogoImage, poiLogoImageLoader, poiMultiInformationView,
          poiNestedScrollView, poiPriceInformationText, poiReviewText,
          routeToPoiLoader, viewNotchPoiDetail);
    }
    // Reached only through a break, with id still set to the child that was not found.
    // getResourceName turns that id into its full package:type/entry resource name for the
    // message.
    String missingId = root.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of inflate are not forced to catch it; the
    // message names the required child that the inflated layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
