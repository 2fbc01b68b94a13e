/*
 * Wraps an already inflated explanation layout whose root is a ConstraintLayout, exposing its
 * title, description and image views. bind does no inflation. It only looks up the three children
 * under the given root and throws naming the first missing id, so it can bind any view containing
 * these ids, such as the three sections inside the onboarding layout.
 */
package com.brabevel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brabevel.core.R;

public final class ExplanationBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  /**
   * Parameters arrive in image, description, title, root order, which differs from field order, so
   * call sites must follow this signature.
   */
  private ExplanationBinding(@NonNull ImageView image, @NonNull TextView description,
    @NonNull TextView title, @NonNull ConstraintLayout rootLayout) {
    this.rootLayout = rootLayout;
    this.description = description;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ExplanationBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.explanation_description;
      TextView description = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.explanation_image;
      ImageView image = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The root cast comes after two lookups, so a missing description or image is reported
      // before a wrong root type.
      ConstraintLayout rootView1 = (ConstraintLayout) rootView;

      id = R.id.explanation_title;
      TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ExplanationBinding(image, description, title, rootView1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
