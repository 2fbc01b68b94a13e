/*
 * Binds the refresh_list layout differently from the other bindings here. inflate adds the
 * layout's views straight into the given parent and then binds the parent, so the binding's root
 * is the caller's ViewGroup. bind finds ten children in order, including a SwipeRefreshLayout, a
 * RecyclerView, an empty-state layout and a status row with a progress bar and a retry button. It
 * throws a NullPointerException naming the first missing id. No cast is applied to the root, so
 * bind accepts any View that has those ten children beneath it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.qualerex.DestinationIds;
import co.qualerex.LayoutIds;

public final class RefreshListBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ConstraintLayout emptyLayout;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  @NonNull
  public final LinearLayout statusLayout;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private RefreshListBinding(@NonNull final View rootView, @NonNull final ImageView icon,
      @NonNull final ConstraintLayout emptyLayout, @NonNull final TextView primaryText,
      @NonNull final TextView secondaryText, @NonNull final LinearLayout statusLayout,
      @NonNull final TextView statusText, @NonNull final ProgressBar progressBar,
      @NonNull final RecyclerView recyclerView, @NonNull final Button retryButton,
      @NonNull final SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.icon = icon;
    this.emptyLayout = emptyLayout;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.statusLayout = statusLayout;
    this.statusText = statusText;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.retryButton = retryButton;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshListBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // NonNull is not enforced at runtime, so this check makes a null parent fail with the name
    // parent before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent and returns parent. The
    // result is not kept because bind searches from parent directly, and each call adds the
    // content again.
    inflater.inflate(LayoutIds.refresh_list, parent);
    return bind(parent);
  }

  @NonNull
  public static RefreshListBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // For example, if progress_bar is missing, the six views before it have been found, id holds
    // progress_bar at the break, and recycler_view, list_retry_button and refresh_layout are never
    // searched.
    missingId: {
      id = DestinationIds.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = DestinationIds.empty_layout;
      ConstraintLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = DestinationIds.primary_text;
      TextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = DestinationIds.secondary_text;
      TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      id = DestinationIds.status_layout;
      LinearLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      id = DestinationIds.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = DestinationIds.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = DestinationIds.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = DestinationIds.list_retry_button;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = DestinationIds.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // rootView is passed uncast, unlike in the other bindings, so this step cannot fail once
      // every child has been found.
      return new RefreshListBinding(rootView, icon, emptyLayout, primaryText, secondaryText,
          statusLayout, statusText, progressBar, recyclerView, retryButton, refreshLayout);
    }
    // Runs only after a break; getResourceName turns the failed id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
