/*
 * Inflates the dialog layout and binds its close icon, error code text, primary button, two title
 * texts and image as final fields. inflate is the only factory. It inflates without a parent and
 * returns a detached view tree that the caller must place. Lookups run in a fixed order, and the
 * first absent id aborts construction with a NullPointerException naming that id. getRootLayout
 * and getRoot return the same ConstraintLayout.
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

public final class PtrDialogBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView closeDialogButton;

  @NonNull
  public final TextView errorCodeText;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final TextView bigTitleText;

  @NonNull
  public final ImageView dialogImage;

  @NonNull
  public final TextView smallTitleText;

  private PtrDialogBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ImageView closeDialogButton, @NonNull TextView errorCodeText,
      @NonNull Button primaryButton, @NonNull TextView bigTitleText,
      @NonNull ImageView dialogImage, @NonNull TextView smallTitleText) {
    this.rootLayout = rootLayout;
    this.closeDialogButton = closeDialogButton;
    this.errorCodeText = errorCodeText;
    this.primaryButton = primaryButton;
    this.bigTitleText = bigTitleText;
    this.dialogImage = dialogImage;
    this.smallTitleText = smallTitleText;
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
  public static PtrDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and attachToRoot false, so root layout parameters from the XML are dropped and
    // nothing is attached until the caller does it.
    View rootView = inflater.inflate(R.layout.ptr_dialog, null, false);
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.closeDialogBtn;
      // Each cast assumes the layout declares that view type; a mismatch throws ClassCastException
      // instead of the missing-id exception.
      ImageView closeDialogButton = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (closeDialogButton == null) {
        break missingId;
      }

      id = R.id.error_code_tv;
      TextView errorCodeText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (errorCodeText == null) {
        break missingId;
      }

      id = R.id.primaryPtrDialogButton;
      Button primaryButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.ptrDialogBigTv;
      TextView bigTitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bigTitleText == null) {
        break missingId;
      }

      id = R.id.ptrDialogImg;
      ImageView dialogImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (dialogImage == null) {
        break missingId;
      }

      // The root cast sits between the image and small title lookups, so a root that is not a
      // ConstraintLayout is caught only after the first five children are found.
      ConstraintLayout rootView1 = (ConstraintLayout) rootView;

      id = R.id.ptrDialogSmallTv;
      TextView smallTitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (smallTitleText == null) {
        break missingId;
      }

      return new PtrDialogBinding(rootView1, closeDialogButton, errorCodeText,
          primaryButton, bigTitleText, dialogImage, smallTitleText);
    }
    // id holds whichever lookup broke out, for example the ptrDialogSmallTv id when only the small
    // title is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
