/*
 * Binds the radio_options layout: a ConstraintLayout screen with a scrollable description, a radio
 * group of two options, confirm and cancel buttons, a container and an app bar. inflate builds the
 * layout and passes its root to bind. bind looks up each required view in a fixed order and stops
 * with a NullPointerException naming the first missing id. Two found views are wrapped in nested
 * bindings, the container in a FrameContainerBinding and the app bar in an AppBarBinding. The root
 * itself is reused as contentLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.binding.screens.AppBarBinding;

import co.qualerex.DestinationIds;
import co.qualerex.LayoutIds;

public final class RadioOptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final RadioButton firstOption;

  /**
   * Built by FrameContainerBinding.bind, so its getRoot and its container field both return the
   * view with id container.
   */
  @NonNull
  public final FrameContainerBinding containerBinding;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final RadioButton secondOption;

  @NonNull
  public final RadioGroup optionGroup;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final AppBarBinding panel;

  private RadioOptionsBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final Button confirmButton, @NonNull final Button cancelButton,
      @NonNull final RadioButton firstOption, @NonNull final FrameContainerBinding containerBinding,
      @NonNull final ScrollView scrollView, @NonNull final TextView descriptionText,
      @NonNull final RadioButton secondOption, @NonNull final RadioGroup optionGroup,
      @NonNull final ConstraintLayout contentLayout, @NonNull final TextView footerText,
      @NonNull final AppBarBinding panel) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.cancelButton = cancelButton;
    this.firstOption = firstOption;
    this.containerBinding = containerBinding;
    this.scrollView = scrollView;
    this.descriptionText = descriptionText;
    this.secondOption = secondOption;
    this.optionGroup = optionGroup;
    this.contentLayout = contentLayout;
    this.footerText = footerText;
    this.panel = panel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView separately keeps a single attach path;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(LayoutIds.radio_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioOptionsBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = DestinationIds.options_confirm_button;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = DestinationIds.options_cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = DestinationIds.first_option;
      RadioButton firstOption = ViewBindings.findChildViewById(rootView, id);
      if (firstOption == null) {
        break missingId;
      }

      id = DestinationIds.container;
      View containerView = ViewBindings.findChildViewById(rootView, id);
      if (containerView == null) {
        break missingId;
      }
      // Runs only after the null check above, so FrameContainerBinding.bind never reaches its own
      // null error here. It still casts, so the container view must be a FrameLayout.
      FrameContainerBinding containerBinding = FrameContainerBinding.bind(containerView);

      id = DestinationIds.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = DestinationIds.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = DestinationIds.second_option;
      RadioButton secondOption = ViewBindings.findChildViewById(rootView, id);
      if (secondOption == null) {
        break missingId;
      }

      id = DestinationIds.option_group;
      RadioGroup optionGroup = ViewBindings.findChildViewById(rootView, id);
      if (optionGroup == null) {
        break missingId;
      }

      // Cast after eight lookups have passed; the constructor call casts the same root again, so
      // contentLayout, rootView and getRoot all share one object.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // The view with id title is stored as footerText.
      id = DestinationIds.title;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = DestinationIds.app_bar;
      View panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }
      // Only a non-null app_bar view reaches AppBarBinding.bind; a missing one is reported like
      // any other child.
      AppBarBinding panelBinding = AppBarBinding.bind(panel);

      return new RadioOptionsBinding((ConstraintLayout) rootView, confirmButton, cancelButton,
          firstOption, containerBinding, scrollView, descriptionText, secondOption, optionGroup,
          contentLayout, footerText, panelBinding);
    }
    // Runs only after a break, with id holding the failed lookup; getResourceName turns it into
    // the readable name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
