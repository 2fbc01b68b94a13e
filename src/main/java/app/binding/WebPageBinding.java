/*
 * Binds a layout holding an app bar, a toolbar and a WebView. Callers inflate it themselves and
 * pass the root to bind. bind finds the three children by their NotificationIds constants and
 * builds the binding, or throws naming the first missing ID.
 */
package app.binding;

import android.view.View;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.qualerex.NotificationIds;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Offers only bind: callers inflate the layout themselves and pass its root.
 */
public final class WebPageBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final AppBarLayout appBar;

  public final MaterialToolbar toolbar;

  public final WebView webView;

  private WebPageBinding(ConstraintLayout rootView, AppBarLayout appBar,
      MaterialToolbar toolbar, WebView webView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Checks appBar, toolbar, then webView. The first null result ends the lookups and throws with
   * that ID's name. The root must be a ConstraintLayout.
   */
  public static WebPageBinding bind(View rootView) {
    int id;
    missingId: {
      // Checked first, so if the app bar and the toolbar are both absent, the error names the app
      // bar.
      id = NotificationIds.appBar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = NotificationIds.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = NotificationIds.webView;
      WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast only after all three children are found, so a non-ConstraintLayout root
      // throws ClassCastException here.
      return new WebPageBinding((ConstraintLayout) rootView, appBar, toolbar, webView);
    }
    // id still holds the ID of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
