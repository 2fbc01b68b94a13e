/*
 * Binds navigation_footer: a LinearLayout root with a card, title and arrival texts, and a cancel
 * text view. Every inflate overload ends in bind, which casts the root and resolves all four
 * children at once.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import com.brabevel.core.R;

/**
 * Holds the views of layout navigation_footer.
 */
public final class NavigationFooterBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final androidx.cardview.widget.CardView card;

  @NonNull
  public final android.widget.TextView titleText;

  @NonNull
  public final android.widget.TextView arrivalText;

  @NonNull
  public final android.widget.TextView cancelButton;

  /**
   * Any of the four ids missing from the layout makes find throw here.
   */
  private NavigationFooterBinding(@NonNull android.widget.LinearLayout rootView) {
    this.rootView = rootView;
    this.card = find(rootView, R.id.card);
    this.titleText = find(rootView, R.id.titleText);
    this.arrivalText = find(rootView, R.id.arrivalText);
    this.cancelButton = find(rootView, R.id.cancelButton);
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the root's XML layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationFooterBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the footer itself with layout params from
    // parent. addView then attaches it when asked.
    View root = inflater.inflate(R.layout.navigation_footer, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static NavigationFooterBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // Unlike the other bindings here, this form attaches the footer whenever parent is non-null,
    // and skips attaching when parent is null.
    return inflate(inflater, parent, parent != null);
  }

  @NonNull
  public static NavigationFooterBinding bind(@NonNull View rootView) {
    return new NavigationFooterBinding((android.widget.LinearLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View rootView, int id) {
    View view = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return (T) view;
  }
}
