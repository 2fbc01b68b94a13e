/*
 * Binds a loading layout with a ConstraintLayout root holding a progress bar, a status text view
 * and a toolbar, all required. inflate builds the view tree and passes it to bind. bind looks the
 * three children up in a fixed order and builds the binding only when each is found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.qualerex.LayoutIds;
import co.qualerex.NotificationIds;

import com.google.android.material.appbar.MaterialToolbar;

public final class LoadingBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ProgressBar progressBar;

  public final TextView statusText;

  public final MaterialToolbar toolbar;

  private LoadingBinding(ConstraintLayout rootView, ProgressBar progressBar,
      TextView statusText, MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.statusText = statusText;
    this.toolbar = toolbar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static LoadingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is always inflated unattached and added by hand below, so parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(LayoutIds.loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LoadingBinding bind(View rootView) {
    int id;
    // Any failed lookup breaks out of this labelled block straight to the error path, with id
    // still set to the view that was not found.
    missingId: {
      id = NotificationIds.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = NotificationIds.progressText;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = NotificationIds.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new LoadingBinding((ConstraintLayout) rootView, progressBar, statusText, toolbar);
    }
    // Only the first missing view is reported, because lookups stop at the first null. For
    // example, a missing status text means the toolbar is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
