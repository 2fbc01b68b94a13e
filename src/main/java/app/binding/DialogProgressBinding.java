/*
 * Binds the dialog_progress layout for a dialog with header, body and footer sections, three
 * buttons, a progress bar and a message. inflate, with or without a parent, builds the layout and
 * passes its root to bind. bind looks up ten children by id in order and, partway through, reuses
 * the root itself as contentLayout. The first absent id ends the search with a
 * NullPointerException naming it. The returned binding holds final references only and never
 * queries the view tree again.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.DialogTitle;
import androidx.constraintlayout.widget.ConstraintLayout;

import co.qualerex.DestinationIds;
import co.qualerex.LayoutIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Space spacer;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final DialogTitle dialogTitle;

  private DialogProgressBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final LinearLayout headerLayout, @NonNull final LinearLayout bodyLayout,
      @NonNull final LinearLayout footerLayout, @NonNull final Button cancelButton,
      @NonNull final Button confirmButton, @NonNull final ConstraintLayout contentLayout,
      @NonNull final Button retryButton, @NonNull final ProgressBar progressBar,
      @NonNull final Space spacer, @NonNull final TextView messageText,
      @NonNull final DialogTitle dialogTitle) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.bodyLayout = bodyLayout;
    this.footerLayout = footerLayout;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.contentLayout = contentLayout;
    this.retryButton = retryButton;
    this.progressBar = progressBar;
    this.spacer = spacer;
    this.messageText = messageText;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView separately keeps a single attach path;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(LayoutIds.dialog_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProgressBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = DestinationIds.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = DestinationIds.body_layout;
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = DestinationIds.footer_layout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = DestinationIds.dialog_cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = DestinationIds.dialog_confirm_button;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // This cast runs after the first five lookups. A root that is not a ConstraintLayout but has
      // its header, body, footer, cancel and confirm views fails here with a ClassCastException;
      // one missing any of those views reports the missing id instead.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = DestinationIds.dialog_retry_button;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = DestinationIds.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = DestinationIds.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = DestinationIds.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // The title id must resolve to a DialogTitle. The generic result of findChildViewById is
      // assigned to that type, so a different view class under this id fails with a
      // ClassCastException rather than the missing-view message.
      id = DestinationIds.title;
      DialogTitle dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      return new DialogProgressBinding((ConstraintLayout) rootView, headerLayout, bodyLayout,
          footerLayout, cancelButton, confirmButton, contentLayout, retryButton, progressBar, spacer,
          messageText, dialogTitle);
    }
    // Reached only via a break; id still holds the failed lookup, which getResourceName turns into
    // the name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
