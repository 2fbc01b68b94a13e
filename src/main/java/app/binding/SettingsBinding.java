/*
 * Wraps an inflated settings layout. inflate builds the hierarchy from LayoutIds.settings,
 * optionally adds it to a parent, and passes the root to bind. bind can also be called directly on
 * a root inflated elsewhere. It looks up each required child by its NotificationIds constant, then
 * either builds the binding or throws. The public final fields are set once, in the private
 * constructor, so bind is the only way to get an instance, and each instance holds views from one
 * tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.qualerex.LayoutIds;
import co.qualerex.NotificationIds;
import co.qualerex.glide.GlideImageView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.materialswitch.MaterialSwitch;

/**
 * Holds the views of the settings layout, each found once at bind time, so later code reads fields
 * instead of searching the tree again.
 */
public final class SettingsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which keeps the ConstraintLayout type.
   */
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, like spacer, so bind does no cast and any view type under this ID is
   * accepted.
   */
  public final View separator;

  public final TextView titleText;

  public final MaterialSwitch enabledSwitch;

  public final TextView summaryText;

  public final MaterialSwitch notifySwitch;

  public final MaterialSwitch vibrateSwitch;

  /**
   * A ConstraintLayout inside the root, separate from rootView. If a view of another type sits
   * under this ID, the cast in bind throws ClassCastException instead of the named-ID error.
   */
  public final ConstraintLayout panel;

  public final View spacer;

  public final LinearLayout buttonRow;

  public final MaterialSwitch soundSwitch;

  public final TextView statusText;

  public final ImageView iconImage;

  public final ConstraintLayout contentLayout;

  public final MaterialSwitch toggleSwitch;

  /**
   * The cast in bind needs a GlideImageView, or a subclass, under this ID.
   */
  public final GlideImageView avatarImage;

  public final TextView versionText;

  public final MaterialToolbar toolbar;

  /**
   * Several parameters share a type, so swapping two MaterialSwitch or TextView arguments still
   * compiles but puts views in the wrong fields; the order must match the call at the end of bind.
   */
  private SettingsBinding(ConstraintLayout rootView, View separator,
      TextView titleText, MaterialSwitch enabledSwitch,
      TextView summaryText, MaterialSwitch notifySwitch,
      MaterialSwitch vibrateSwitch, ConstraintLayout panel,
      View spacer, LinearLayout buttonRow, MaterialSwitch soundSwitch,
      TextView statusText, ImageView iconImage,
      ConstraintLayout contentLayout, MaterialSwitch toggleSwitch,
      GlideImageView avatarImage, TextView versionText,
      MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.separator = separator;
    this.titleText = titleText;
    this.enabledSwitch = enabledSwitch;
    this.summaryText = summaryText;
    this.notifySwitch = notifySwitch;
    this.vibrateSwitch = vibrateSwitch;
    this.panel = panel;
    this.spacer = spacer;
    this.buttonRow = buttonRow;
    this.soundSwitch = soundSwitch;
    this.statusText = statusText;
    this.iconImage = iconImage;
    this.contentLayout = contentLayout;
    this.toggleSwitch = toggleSwitch;
    this.avatarImage = avatarImage;
    this.versionText = versionText;
    this.toolbar = toolbar;
  }

  /**
   * Narrows the interface's return type to ConstraintLayout, so callers need no cast.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToParent true, parent must not be null, or addView throws.
   */
  public static SettingsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false makes the inflater return the layout root rather than the parent, which is
    // what bind needs.
    View root = inflater.inflate(LayoutIds.settings, parent, false);
    // When false, the root comes back detached and the caller must add it to a hierarchy.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a required view is missing, the exception comes from bind
    // while root is already a child of parent.
    return bind(root);
  }

  /**
   * Every listed view is required. Lookups run in field order and stop at the first null result.
   * The root must be a ConstraintLayout, or the cast when building the binding throws.
   */
  public static SettingsBinding bind(View rootView) {
    // Reassigned before each lookup, so on failure it holds the ID of the view that was not found.
    int id;
    // Each break jumps past the return to the throwing code below, so that code runs only when a
    // lookup fails.
    missingId: {
      id = NotificationIds.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = NotificationIds.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = NotificationIds.enabledSwitch;
      MaterialSwitch enabledSwitch = (MaterialSwitch) ViewBindings.findChildViewById(rootView, id);
      if (enabledSwitch == null) {
        break missingId;
      }

      id = NotificationIds.summaryText;
      TextView summaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = NotificationIds.notifySwitch;
      MaterialSwitch notifySwitch = (MaterialSwitch) ViewBindings.findChildViewById(rootView, id);
      if (notifySwitch == null) {
        break missingId;
      }

      id = NotificationIds.vibrateSwitch;
      MaterialSwitch vibrateSwitch = (MaterialSwitch) ViewBindings.findChildViewById(rootView, id);
      if (vibrateSwitch == null) {
        break missingId;
      }

      id = NotificationIds.panel;
      ConstraintLayout panel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      id = NotificationIds.spacer;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = NotificationIds.buttonRow;
      LinearLayout buttonRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonRow == null) {
        break missingId;
      }

      id = NotificationIds.soundSwitch;
      MaterialSwitch soundSwitch = (MaterialSwitch) ViewBindings.findChildViewById(rootView, id);
      if (soundSwitch == null) {
        break missingId;
      }

      id = NotificationIds.statusText;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = NotificationIds.iconImage;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = NotificationIds.contentLayout;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = NotificationIds.toggleSwitch;
      MaterialSwitch toggleSwitch = (MaterialSwitch) ViewBindings.findChildViewById(rootView, id);
      if (toggleSwitch == null) {
        break missingId;
      }

      id = NotificationIds.avatarImage;
      GlideImageView avatarImage = (GlideImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = NotificationIds.versionText;
      TextView versionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      // Last lookup. For example, if only the toolbar is missing, all sixteen earlier lookups
      // succeed, id ends as NotificationIds.toolbar, and the message names that resource.
      id = NotificationIds.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned non-null.
      return new SettingsBinding((ConstraintLayout) rootView, separator, titleText, enabledSwitch,
          summaryText, notifySwitch, vibrateSwitch, panel, spacer, buttonRow, soundSwitch,
          statusText, iconImage, contentLayout, toggleSwitch, avatarImage, versionText, toolbar);
    }
    // Turns the numeric ID into its resource name so the message is readable. An ID these
    // resources do not know makes getResourceName throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the full package:type/entry form, which is appended to the fixed
    // prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
