/*
 * Inflates the stepped warning dialog layout. It binds the action and close controls, a card
 * container with an inner linear container, title, description and privacy texts, and an image.
 * inflate checks all eight children in declaration order and passes no parent, so it returns a
 * detached tree that the caller attaches. The first absent id stops construction with a
 * NullPointerException naming that resource. getRootLayout and getRoot both return the
 * ConstraintLayout root.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brabevel.core.R;

public final class PtrSteppedWarningBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ImageView closeButton;

  /**
   * A CardView here, while the onboarding layout's view with the same id name is a
   * ConstraintLayout.
   */
  @NonNull
  public final CardView contentContainer;

  /**
   * Looked up from the root like every other view, not from contentContainer, so it only has to
   * sit somewhere below the root.
   */
  @NonNull
  public final LinearLayout contentInnerContainer;

  @NonNull
  public final TextView grantPermissionDescription;

  @NonNull
  public final TextView grantPermissionTitle;

  @NonNull
  public final TextView privacyText;

  @NonNull
  public final ImageView wayFinderImage;

  private PtrSteppedWarningBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull Button actionButton, @NonNull ImageView closeButton,
      @NonNull CardView contentContainer, @NonNull LinearLayout contentInnerContainer,
      @NonNull TextView grantPermissionDescription, @NonNull TextView grantPermissionTitle,
      @NonNull TextView privacyText, @NonNull ImageView wayFinderImage) {
    this.rootLayout = rootLayout;
    this.actionButton = actionButton;
    this.closeButton = closeButton;
    this.contentContainer = contentContainer;
    this.contentInnerContainer = contentInnerContainer;
    this.grantPermissionDescription = grantPermissionDescription;
    this.grantPermissionTitle = grantPermissionTitle;
    this.privacyText = privacyText;
    this.wayFinderImage = wayFinderImage;
  }

  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static PtrSteppedWarningBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent and attachToRoot false, so layout parameters declared on the XML
    // root are not applied.
    View rootView = inflater.inflate(R.layout.ptr_stepped_warning_dialog, null, false);
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.action_button;
      // Each cast assumes the declared type; a different view type under the id throws
      // ClassCastException rather than the missing-id exception.
      Button actionButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.content_container;
      CardView contentContainer = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.content_inner_container;
      LinearLayout contentInnerContainer = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentInnerContainer == null) {
        break missingId;
      }

      id = R.id.grant_permission_description;
      TextView grantPermissionDescription = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (grantPermissionDescription == null) {
        break missingId;
      }

      id = R.id.grant_permission_title;
      TextView grantPermissionTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (grantPermissionTitle == null) {
        break missingId;
      }

      // The privacy text is required like the others; without it inflate throws even if every
      // other view is present.
      id = R.id.privacy_text;
      TextView privacyText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (privacyText == null) {
        break missingId;
      }

      id = R.id.way_finder_image;
      ImageView wayFinderImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (wayFinderImage == null) {
        break missingId;
      }

      // The root cast happens only after all eight lookups succeed.
      return new PtrSteppedWarningBinding((ConstraintLayout) rootView, actionButton, closeButton,
          contentContainer, contentInnerContainer, grantPermissionDescription,
          grantPermissionTitle, privacyText, wayFinderImage);
    }
    // Reached only through a break; id then names the first missing view, for example privacy_text
    // when only that text is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
