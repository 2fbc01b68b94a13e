/*
 * Inflates the review summary layout into a given parent and binds its review count, star count,
 * star total and star image. inflate adds the new view to the parent before any lookup, then
 * either returns the binding or throws naming the first missing id. The root RelativeLayout is
 * stored twice, privately for getRoot and publicly as rootView, so both refer to one view.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brabevel.core.R;

public final class ReviewBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * Same RelativeLayout instance that getRoot returns.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView reviewCount;

  @NonNull
  public final TextView reviewStarCount;

  @NonNull
  public final ImageView reviewStarImage;

  @NonNull
  public final TextView reviewStarTotalCount;

  private ReviewBinding(@NonNull RelativeLayout rootLayout, @NonNull RelativeLayout rootView,
      @NonNull TextView reviewCount, @NonNull TextView reviewStarCount,
      @NonNull ImageView reviewStarImage, @NonNull TextView reviewStarTotalCount) {
    this.rootLayout = rootLayout;
    this.rootView = rootView;
    this.reviewCount = reviewCount;
    this.reviewStarCount = reviewStarCount;
    this.reviewStarImage = reviewStarImage;
    this.reviewStarTotalCount = reviewStarTotalCount;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ReviewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    View rootView = inflater.inflate(R.layout.poi_review_layout, parent, false);
    // Attaching happens here rather than inside inflate, and before the lookups, so the parent
    // keeps the new view even when a lookup below throws.
    parent.addView(rootView);
    // The cast runs before any lookup, so a root of another type fails with ClassCastException
    // first.
    RelativeLayout rootView1 = (RelativeLayout) rootView;
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.reviewCount;
      // A null result means no view under the root has this id, and the break skips straight to
      // the throw.
      TextView reviewCount = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (reviewCount == null) {
        break missingId;
      }

      id = R.id.reviewStarCount;
      TextView reviewStarCount = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (reviewStarCount == null) {
        break missingId;
      }

      id = R.id.reviewStarImage;
      ImageView reviewStarImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (reviewStarImage == null) {
        break missingId;
      }

      id = R.id.reviewStarTotalCount;
      TextView reviewStarTotalCount = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (reviewStarTotalCount == null) {
        break missingId;
      }

      // rootView1 fills both the private root and the public rootView parameters.
      return new ReviewBinding(rootView1, rootView1, reviewCount, reviewStarCount,
          reviewStarImage, reviewStarTotalCount);
    }
    // id still holds the failed lookup, for example reviewStarTotalCount when only that text is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
