/*
 * Binds the map widget's whole screen, layout map_widget_mapview, under a CoordinatorLayout root.
 * It covers the map container and holder, a banner and overlay, and the level selector, tracking
 * mode, AR, search and exit controls. It also covers a pin control, a toast with icon, text and
 * progress bar, a bottom container with status and subtitle texts, search, poi details, route
 * summary and path finding views, and a loader with its buttons. bind casts the root and the
 * constructor resolves every view at once, so screen code reads plain fields afterwards.
 */
package com.brabevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import com.brabevel.core.map.views.banner.BannerView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import com.brabevel.core.map.views.helper_views.joystick.PinControlView;
import com.brabevel.core.map.views.level_selector.LevelSelectorView;
import com.brabevel.core.map.views.pathfinding.PathFindingView;
import com.brabevel.core.map.views.poi.PoiDetailsView;
import com.brabevel.core.map.views.route.RouteSummaryView;
import com.brabevel.core.map.views.tracking_mode.PTRMapTrackingModeButton;

import androidx.annotation.NonNull;

import com.brabevel.core.R;

/**
 * Holds the map widget's views (layout map_widget_mapview): the map holder, controls, toast, sheets and loader.
 */
public final class MapWidgetBinding implements androidx.viewbinding.ViewBinding {
  /**
   * The root stays private and is exposed through getRoot, the ViewBinding interface method.
   */
  @NonNull
  private final androidx.coordinatorlayout.widget.CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final FrameLayout mapFragmentHolder;

  @NonNull
  public final BannerView appBanner;

  @NonNull
  public final View overlayView;

  /**
   * LevelSelectorWorker pushes level entries into this selector on the UI thread.
   */
  @NonNull
  public final LevelSelectorView levelSelectorView;

  @NonNull
  public final PTRMapTrackingModeButton mapTrackingModeButton;

  @NonNull
  public final ImageButton arButton;

  @NonNull
  public final ImageButton searchButton;

  @NonNull
  public final TextView exitButton;

  @NonNull
  public final PinControlView pinControlView;

  @NonNull
  public final FrameLayout toastMessageContainer;

  @NonNull
  public final CardView toastMessageView;

  @NonNull
  public final ImageView toastMessageIcon;

  @NonNull
  public final TextView toastMessageText;

  @NonNull
  public final ProgressBar toastMessageProgressBar;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView statusView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final FrameLayout searchContainer;

  @NonNull
  public final PoiDetailsView poiDetailsView;

  @NonNull
  public final RouteSummaryView routeSummaryView;

  @NonNull
  public final PathFindingView pathFindingView;

  @NonNull
  public final FrameLayout loader;

  @NonNull
  public final CardView loaderCardView;

  @NonNull
  public final Button loaderButton;

  @NonNull
  public final TextView loaderExitButton;

  /**
   * Lookups run through find in declaration order. The first id missing from the layout throws and
   * stops binding, so a new field needs its view in the layout as well.
   */
  private MapWidgetBinding(@NonNull androidx.coordinatorlayout.widget.CoordinatorLayout rootView) {
    this.rootView = rootView;
    this.mapContainer = find(rootView, R.id.mapContainer);
    this.mapFragmentHolder = find(rootView, R.id.mapFragmentHolder);
    this.appBanner = find(rootView, R.id.appBanner);
    this.overlayView = find(rootView, R.id.overlayView);
    this.levelSelectorView = find(rootView, R.id.levelSelectorView);
    this.mapTrackingModeButton = find(rootView, R.id.mapTrackingModeButton);
    this.arButton = find(rootView, R.id.arButton);
    this.searchButton = find(rootView, R.id.searchButton);
    this.exitButton = find(rootView, R.id.exitButton);
    this.pinControlView = find(rootView, R.id.pinControlView);
    this.toastMessageContainer = find(rootView, R.id.toastMessageContainer);
    this.toastMessageView = find(rootView, R.id.toastMessageView);
    this.toastMessageIcon = find(rootView, R.id.toastMessageIcon);
    this.toastMessageText = find(rootView, R.id.toastMessageText);
    this.toastMessageProgressBar = find(rootView, R.id.toastMessageProgressBar);
    this.bottomContainer = find(rootView, R.id.bottomContainer);
    this.cardView = find(rootView, R.id.cardView);
    this.statusView = find(rootView, R.id.statusView);
    this.subtitleView = find(rootView, R.id.subtitleView);
    this.searchContainer = find(rootView, R.id.searchContainer);
    this.poiDetailsView = find(rootView, R.id.poiDetailsView);
    this.routeSummaryView = find(rootView, R.id.routeSummaryView);
    this.pathFindingView = find(rootView, R.id.pathFindingView);
    this.loader = find(rootView, R.id.loader);
    this.loaderCardView = find(rootView, R.id.loaderCardView);
    this.loaderButton = find(rootView, R.id.loaderButton);
    this.loaderExitButton = find(rootView, R.id.loaderExitButton);
  }

  @Override
  @NonNull
  public androidx.coordinatorlayout.widget.CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * This is the only inflate overload, and it never attaches the root to parent.
   */
  @NonNull
  public static MapWidgetBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent) {
    // attachToRoot is false so the root gets its layout params from parent, as the fragment returns it.
    return bind(inflater.inflate(R.layout.map_widget_mapview, parent, false));
  }

  @NonNull
  public static MapWidgetBinding bind(@NonNull View rootView) {
    // A layout whose root is not a CoordinatorLayout makes this cast throw a ClassCastException.
    return new MapWidgetBinding((androidx.coordinatorlayout.widget.CoordinatorLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View rootView, int id) {
    View view = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // A NullPointerException naming the resource is thrown instead of leaving a NonNull field
      // empty.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    // The unchecked cast relies on the target field's type. A view of another class fails with a
    // ClassCastException at the assignment in the constructor.
    return (T) view;
  }
}
