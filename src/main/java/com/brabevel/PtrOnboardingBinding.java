/*
 * Inflates the onboarding layout and binds its buttons, texts, image, content container and three
 * nested explanation sections. Each section is found by its outer id and passed at once to
 * ExplanationBinding.bind, so the result holds child bindings rather than raw views. Lookups
 * follow a fixed order. The first missing outer id breaks to the throw below, while a view missing
 * inside a section is thrown by ExplanationBinding.bind with the inner id. The layout is inflated
 * without a parent and returned detached.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brabevel.core.R;

public final class PtrOnboardingBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * Child binding for the section under the bluetooth_connectivity id; the section's title,
   * description and image are reached through it.
   */
  @NonNull
  public final ExplanationBinding bluetoothConnectivity;

  /**
   * Here content_container is a ConstraintLayout, while the stepped warning layout uses the same
   * id name for a CardView, so the two casts cannot be swapped.
   */
  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final TextView grantPermissionDescription;

  @NonNull
  public final TextView grantPermissionTitle;

  @NonNull
  public final ExplanationBinding locationServices;

  @NonNull
  public final ExplanationBinding privacyDisclosure;

  @NonNull
  public final Button readMoreButton;

  @NonNull
  public final Button viewOptionsButton;

  @NonNull
  public final ImageView wayFinderImage;

  private PtrOnboardingBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ExplanationBinding bluetoothConnectivity,
      @NonNull ConstraintLayout contentContainer,
      @NonNull TextView grantPermissionDescription, @NonNull TextView grantPermissionTitle,
      @NonNull ExplanationBinding locationServices,
      @NonNull ExplanationBinding privacyDisclosure, @NonNull Button readMoreButton,
      @NonNull Button viewOptionsButton, @NonNull ImageView wayFinderImage) {
    this.rootLayout = rootLayout;
    this.bluetoothConnectivity = bluetoothConnectivity;
    this.contentContainer = contentContainer;
    this.grantPermissionDescription = grantPermissionDescription;
    this.grantPermissionTitle = grantPermissionTitle;
    this.locationServices = locationServices;
    this.privacyDisclosure = privacyDisclosure;
    this.readMoreButton = readMoreButton;
    this.viewOptionsButton = viewOptionsButton;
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
  public static PtrOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's XML layout parameters are not applied and the caller
    // attaches the tree.
    View rootView = inflater.inflate(R.layout.ptr_onboarding_view, null, false);
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bluetooth_connectivity;
      View bluetoothConnectivity = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bluetoothConnectivity == null) {
        break missingId;
      }
      // Binding happens right after the lookup, so a missing view inside this section is reported
      // before any later outer id is checked.
      ExplanationBinding bluetoothConnectivityBinding = ExplanationBinding.bind(bluetoothConnectivity);

      id = R.id.content_container;
      ConstraintLayout contentContainer = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.divider;
      // The divider must exist or inflate throws, but no field keeps it.
      View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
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

      id = R.id.location_services;
      View locationServices = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (locationServices == null) {
        break missingId;
      }
      // Same pattern as the bluetooth section; each section is bound from its own subtree.
      ExplanationBinding locationServicesBinding = ExplanationBinding.bind(locationServices);

      id = R.id.privacy_disclosure;
      View privacyDisclosure = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (privacyDisclosure == null) {
        break missingId;
      }
      // The third section is bound the same way; its inner ids are looked up only under
      // privacyDisclosure.
      ExplanationBinding privacyDisclosureBinding = ExplanationBinding.bind(privacyDisclosure);

      id = R.id.read_more_button;
      Button readMoreButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (readMoreButton == null) {
        break missingId;
      }

      id = R.id.view_options_button;
      Button viewOptionsButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (viewOptionsButton == null) {
        break missingId;
      }

      id = R.id.way_finder_image;
      ImageView wayFinderImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (wayFinderImage == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup has succeeded; a root that is not a
      // ConstraintLayout throws ClassCastException at this point.
      return new PtrOnboardingBinding((ConstraintLayout) rootView, bluetoothConnectivityBinding,
          contentContainer,
          grantPermissionDescription, grantPermissionTitle, locationServicesBinding,
          privacyDisclosureBinding, readMoreButton, viewOptionsButton, wayFinderImage);
    }
    // id names the first outer view that was absent, for example read_more_button when only that
    // button is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
