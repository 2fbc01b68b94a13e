/*
 * Inflates the banner card layout, attaches it to a caller-supplied parent and exposes each
 * required child view as a final field. inflate is the only way to get an instance, since the
 * constructor is private. It looks up every child in a fixed order and either returns a fully
 * populated binding or throws on the first absent id. The root card is stored twice, privately for
 * getRoot and publicly as bannerCard, so both refer to the same view.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.brabevel.core.R;
import com.brabevel.core.map.views.helper_views.PTRLoader;

public final class BannerBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Same CardView instance as bannerCard; getRoot returns it.
   */
  @NonNull
  private final CardView rootCard;

  @NonNull
  public final CardView bannerCard;

  @NonNull
  public final TextView appNameText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final View headerSeparator;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final CardView iconContainer;

  @NonNull
  public final PTRLoader iconLoader;

  @NonNull
  public final CardView installButton;

  @NonNull
  public final TextView installText;

  private BannerBinding(@NonNull CardView rootCard, @NonNull CardView bannerCard,
      @NonNull TextView appNameText, @NonNull TextView descriptionText,
      @NonNull View headerSeparator, @NonNull TextView headerText, @NonNull ImageView icon,
      @NonNull CardView iconContainer, @NonNull PTRLoader iconLoader,
      @NonNull CardView installButton, @NonNull TextView installText) {
    this.rootCard = rootCard;
    this.bannerCard = bannerCard;
    this.appNameText = appNameText;
    this.descriptionText = descriptionText;
    this.headerSeparator = headerSeparator;
    this.headerText = headerText;
    this.icon = icon;
    this.iconContainer = iconContainer;
    this.iconLoader = iconLoader;
    this.installButton = installButton;
    this.installText = installText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootCard;
  }

  @NonNull
  public static BannerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // attachToRoot is false, so the parent only supplies layout parameters for the root; the
    // addView on the next line does the attaching. Because that add comes before any lookup, the
    // parent already holds the new view if a later lookup throws.
    View rootView = inflater.inflate(R.layout.banner_layout, parent, false);
    parent.addView(rootView);
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The cast runs before any lookup, so a layout root that is not a CardView fails with
      // ClassCastException rather than the missing-id exception.
      CardView rootView2 = (CardView) rootView;
      id = R.id.bannerAppNameText;
      // findChildViewById returns null when no view under the root carries the id, and the break
      // then sends control straight to the throw after the block.
      TextView appNameText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (appNameText == null) {
        break missingId;
      }

      id = R.id.bannerDescriptionText;
      TextView descriptionText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.bannerHeaderSeparator;
      View headerSeparator = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (headerSeparator == null) {
        break missingId;
      }

      id = R.id.bannerHeaderText;
      TextView headerText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.bannerIcon;
      ImageView icon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.bannerIconContainer;
      CardView iconContainer = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.bannerIconLoader;
      PTRLoader iconLoader = (PTRLoader) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (iconLoader == null) {
        break missingId;
      }

      id = R.id.bannerInstallButton;
      // Each cast assumes the layout declares that view type; a different type under the id throws
      // ClassCastException instead.
      CardView installButton = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (installButton == null) {
        break missingId;
      }

      id = R.id.bannerInstallText;
      TextView installText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (installText == null) {
        break missingId;
      }

      // rootView2 fills both the private root and the public bannerCard parameters.
      return new BannerBinding(rootView2, rootView2, appNameText, descriptionText,
          headerSeparator, headerText, icon, iconContainer, iconLoader, installButton, installText);
    }
    // Reached only through a break, when id still holds the lookup that failed; a missing install
    // text, for example, produces a message naming the bannerInstallText resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
