/*
 * Binds the barcode_visitor layout: inflate builds it, and bind collects its views into one
 * immutable holder. bind first casts the root to ConstraintLayout, then looks up nine required
 * children in order, stopping with a NullPointerException that names the first one absent. The
 * guideline is the only lookup allowed to return null. The view with id app_bar is not stored
 * directly but wrapped in a nested AppBarBinding. rootView and rootLayout end up referring to the
 * same ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.binding.screens.AppBarBinding;

import co.qualerex.DestinationIds;
import co.qualerex.LayoutIds;
import co.qualerex.view.barcode.BarcodeView;
import co.qualerex.widgets.VisitorTypeView;

public final class BarcodeVisitorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final BarcodeView barcodeView;

  @NonNull
  public final Space topSpace;

  @Nullable
  public final Guideline guideline;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final Space middleSpace;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final AppBarBinding panel;

  @NonNull
  public final Space bottomSpace;

  @NonNull
  public final VisitorTypeView visitorTypeView;

  private BarcodeVisitorBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ConstraintLayout rootLayout, @NonNull final BarcodeView barcodeView,
      @NonNull final Space topSpace, @Nullable final Guideline guideline,
      @NonNull final TextView nameText, @NonNull final Space middleSpace,
      @NonNull final TextView dateText, @NonNull final TextView statusText,
      @NonNull final AppBarBinding panel, @NonNull final Space bottomSpace,
      @NonNull final VisitorTypeView visitorTypeView) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.barcodeView = barcodeView;
    this.topSpace = topSpace;
    this.guideline = guideline;
    this.nameText = nameText;
    this.middleSpace = middleSpace;
    this.dateText = dateText;
    this.statusText = statusText;
    this.panel = panel;
    this.bottomSpace = bottomSpace;
    this.visitorTypeView = visitorTypeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BarcodeVisitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here means parent only supplies layout params; the view is added below when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(LayoutIds.barcode_visitor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BarcodeVisitorBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      // Cast at the start, so a root that is not a ConstraintLayout fails with a
      // ClassCastException before any child is searched. The same object later becomes both
      // rootView and rootLayout.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = DestinationIds.barcode_view;
      BarcodeView barcodeView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeView == null) {
        break missingId;
      }

      id = DestinationIds.top_space;
      Space topSpace = ViewBindings.findChildViewById(rootView, id);
      if (topSpace == null) {
        break missingId;
      }

      // The guideline is optional and may be absent from some layout variants.
      Guideline guideline = ViewBindings.findChildViewById(rootView, DestinationIds.guideline);

      id = DestinationIds.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = DestinationIds.middle_space;
      Space middleSpace = ViewBindings.findChildViewById(rootView, id);
      if (middleSpace == null) {
        break missingId;
      }

      id = DestinationIds.date_text;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      // The view with id title is bound to the field statusText, so code that needs that text
      // reaches it through statusText.
      id = DestinationIds.title;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = DestinationIds.app_bar;
      View panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }
      // Reached only once the app_bar view exists, so AppBarBinding.bind always receives a
      // non-null view and resolves that view's children under its own rules.
      AppBarBinding panelBinding = AppBarBinding.bind(panel);

      id = DestinationIds.bottom_space;
      Space bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = DestinationIds.visitor_type_view;
      VisitorTypeView visitorTypeView = ViewBindings.findChildViewById(rootView, id);
      if (visitorTypeView == null) {
        break missingId;
      }

      return new BarcodeVisitorBinding((ConstraintLayout) rootView, rootLayout, barcodeView,
          topSpace, guideline, nameText, middleSpace, dateText, statusText, panelBinding,
          bottomSpace, visitorTypeView);
    }
    // Runs only after a break, with id holding the lookup that failed; getResourceName turns it
    // into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
