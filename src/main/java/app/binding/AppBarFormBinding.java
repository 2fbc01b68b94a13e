/*
 * Holds typed references to the views of the app_bar_form layout, so callers can reach them
 * without doing their own lookups. inflate builds the layout from LayoutIds.app_bar_form, adds it
 * to a parent only when asked, and then hands the new root to bind. bind looks up each child by
 * its DestinationIds value in a fixed order. It either returns a binding holding all ten children
 * or throws a NullPointerException naming the first id it could not find. Every field is final and
 * set once in the private constructor, so a binding never changes after it is built.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import co.qualerex.DestinationIds;
import co.qualerex.LayoutIds;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AppBarFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout panel;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextInputEditText inputField;

  @NonNull
  public final FrameLayout formContainer;

  @NonNull
  public final TextView footerText;

  /**
   * Only bind calls this, and only after every view has been found, which is what lets every field
   * be marked NonNull.
   */
  private AppBarFormBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final AppBarLayout panel, @NonNull final TextView titleText,
      @NonNull final TextInputLayout inputLayout, @NonNull final TextView hintText,
      @NonNull final Button saveButton, @NonNull final ImageView iconImage,
      @NonNull final MaterialToolbar toolbar, @NonNull final TextInputEditText inputField,
      @NonNull final FrameLayout formContainer, @NonNull final TextView footerText) {
    this.rootView = rootView;
    this.panel = panel;
    this.titleText = titleText;
    this.inputLayout = inputLayout;
    this.hintText = hintText;
    this.saveButton = saveButton;
    this.iconImage = iconImage;
    this.toolbar = toolbar;
    this.inputField = inputField;
    this.formContainer = formContainer;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout params without attaching, and the attach happens
    // below only on request, so the view is never added twice. When attachToParent is true, parent
    // must not be null, because addView is called on it.
    View root = inflater.inflate(LayoutIds.app_bar_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarFormBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // Each step stores its id before searching, so a break leaves id holding the view that failed.
    // For example, if hint_text is absent, titleText and inputLayout have already been found, the
    // break skips the last six lookups, and the message names hint_text.
    missingId: {
      id = DestinationIds.app_bar_layout;
      AppBarLayout panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      id = DestinationIds.form_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = DestinationIds.input_layout;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = DestinationIds.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = DestinationIds.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = DestinationIds.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = DestinationIds.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = DestinationIds.input_field;
      TextInputEditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = DestinationIds.form_container;
      FrameLayout formContainer = ViewBindings.findChildViewById(rootView, id);
      if (formContainer == null) {
        break missingId;
      }

      id = DestinationIds.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout; any other root type fails
      // here with a ClassCastException even when every child was found.
      return new AppBarFormBinding((ConstraintLayout) rootView, panel, titleText, inputLayout,
          hintText, saveButton, iconImage, toolbar, inputField, formContainer, footerText);
    }
    // Reached only through a break, because the success path returns inside the block.
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
