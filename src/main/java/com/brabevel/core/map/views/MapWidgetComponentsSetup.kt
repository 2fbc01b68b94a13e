/*
 * Sets up the map widget's optional features from a PTRMapWidgetConfiguration when invoked. For
 * each flag it either shows a view and stores workers, event handlers and weak advertiser
 * references on the fragment, or hides that view. Handlers already on the fragment are reused,
 * while workers and the search fragment are rebuilt on each call. Some later checks override
 * earlier visibility, so the AR and tracking-mode buttons can end up hidden after being set up.
 */
package com.brabevel.core.map.views

import android.view.View
import com.brabevel.ArWorker
import com.brabevel.MapWidgetBinding
import com.brabevel.PathWorker
import com.brabevel.TrackingModeWorker
import com.brabevel.core.R
import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.handlers.ArEventsHandler
import com.brabevel.core.map.handlers.LevelSelectorEventsHandler
import com.brabevel.core.map.handlers.PathFindingEventsHandler
import com.brabevel.core.map.handlers.PathUpdatesEventHandler
import com.brabevel.core.map.handlers.PoiDetailsEventsHandler
import com.brabevel.core.map.handlers.RouteSummaryEventsHandler
import com.brabevel.core.map.handlers.SearchEventsHandler
import com.brabevel.core.map.handlers.TrackingModeEventsHandler
import com.brabevel.core.map.models.events_listeners.ArEventsListener
import com.brabevel.core.map.viewmodels.PTRMapWidgetConfiguration
import com.brabevel.core.map.views.search.SearchFragment
import java.lang.ref.WeakReference

internal class MapWidgetComponentsSetup(
    private val configuration: PTRMapWidgetConfiguration,
    private val fragment: PTRMapWidgetFragment,
    private val mapWidgetBinding: MapWidgetBinding
) : Function0<Unit> {

    override fun invoke() {
        if (configuration.isMapTrackingModeButtonEnabled) {
            fragment.mapTrackingModeButton = mapWidgetBinding.mapTrackingModeButton
            fragment.mapTrackingModeButton?.let {
                it.setComponentEnabled(true)
            }
        } else {
            // INVISIBLE rather than GONE keeps the button's layout space, and the location check
            // near the end can hide it too.
            mapWidgetBinding.mapTrackingModeButton.visibility = View.INVISIBLE
        }

        if (configuration.isMapTrackingModeHandlerEnabled) {
            // The elvis keeps a handler already stored on the fragment, so a repeated setup makes
            // no second instance; every handler below follows the same pattern.
            fragment.trackingModeEventsHandler = fragment.trackingModeEventsHandler
                ?: TrackingModeEventsHandler(fragment)
            fragment.mapFragment?.trackingModeWorker = TrackingModeWorker(fragment)
        }

        if (configuration.isPoiDetailViewEnabled) {
            mapWidgetBinding.poiDetailsView.visibility = View.VISIBLE

            mapWidgetBinding.poiDetailsView.isRouteSummaryEnabled = configuration.isRouteSummaryEnabled

            fragment.poiDetailEventsHandler = fragment.poiDetailEventsHandler
                ?: PoiDetailsEventsHandler(fragment)
        } else {
            mapWidgetBinding.poiDetailsView.visibility = View.GONE
        }

        // The route summary handler is created whatever the flags say, unlike the other handlers.
        fragment.routeSummaryEventsHandler = fragment.routeSummaryEventsHandler
            ?: RouteSummaryEventsHandler(fragment)

        if (configuration.isPathFindingEnabled) {
            fragment.mapFragment?.pathWorker = PathWorker(fragment)
            // initialize runs on the worker just stored; with no mapFragment, both calls are
            // skipped.
            fragment.mapFragment?.pathWorker?.initialize()

            fragment.pathFindingEventsHandler = fragment.pathFindingEventsHandler
                ?: PathFindingEventsHandler(fragment)

            fragment.pathUpdatesEventsHandler = fragment.pathUpdatesEventsHandler
                ?: PathUpdatesEventHandler(fragment)

            mapWidgetBinding.pathFindingView.visibility = View.VISIBLE

            mapWidgetBinding.pathFindingView.binding.navigationFooter.visibility =
                if (configuration.isRouteFooterViewEnabled) View.VISIBLE else View.GONE

            mapWidgetBinding.pathFindingView.binding.navigationHeader.visibility =
                if (configuration.isRouteHeaderViewEnabled) View.VISIBLE else View.GONE

            // Views hold the advertiser weakly, so they do not keep it reachable on their own.
            mapWidgetBinding.pathFindingView.advertiser =
                WeakReference(fragment.advertiser)
        } else
            mapWidgetBinding.pathFindingView.visibility = View.GONE

        // Runs regardless of the route summary flag, so the view gets the path finding state even
        // when hidden.
        mapWidgetBinding.routeSummaryView.updatePathFindingStatus(configuration.isPathFindingEnabled)

        if (configuration.isRouteSummaryEnabled) {
            mapWidgetBinding.routeSummaryView.visibility = View.VISIBLE

            mapWidgetBinding.routeSummaryView.advertiser =
                WeakReference(fragment.advertiser)
        } else
            mapWidgetBinding.routeSummaryView.visibility = View.GONE

        // The controller is looked up only when AR is enabled; a null controller or null support
        // flag makes the check below false, which hides the button.
        val arController =
            if (configuration.isAugmentingRealityEnabled) fragment.pointr?.arController else null
        if (arController?.isARSupported == true) {
            fragment.mapFragment?.arWorker = ArWorker(fragment)
            fragment.mapFragment?.arWorker?.let {
                // Registration goes to the controller read again from pointr, not to the local
                // arController.
                fragment.pointr?.arController?.addListener(it)
            }

            mapWidgetBinding.arButton.apply {
                isEnabled = false
            }

            fragment.arEventsHandler = fragment.arEventsHandler ?: ArEventsHandler()

            mapWidgetBinding.arButton.setOnClickListener { view ->
                fragment.mapFragment?.let { mapFragment ->
                    fragment.advertise(object : (PTRListener) -> Unit {
                        // At click time, an ArEventsListener gets the map fragment, the button and
                        // whether AR is active, which is false when there is no worker; with no
                        // mapFragment the click does nothing.
                        override fun invoke(it: PTRListener) {
                            (it as? ArEventsListener)?.onArButtonClicked(
                                mapFragment,
                                mapWidgetBinding.arButton,
                                mapFragment.arWorker?.isArActive() ?: false
                            )
                        }
                    })
                }
            }
        } else {
            mapWidgetBinding.arButton.visibility = View.GONE
        }

        // Overrides the AR branch: with AR supported but location off, the worker and listener are
        // still set up, yet the button ends up GONE.
        if (!configuration.isPathFindingEnabled || !configuration.isLocationEnabled || !configuration.isPoiDetailViewEnabled)
            mapWidgetBinding.arButton.visibility = View.GONE

        if (!configuration.isLocationEnabled)
            // Applies even when the tracking mode button was enabled above, so the stored, enabled
            // button stays out of sight.
            mapWidgetBinding.mapTrackingModeButton.visibility = View.INVISIBLE

        if (configuration.isBuildingLevelSelectorEnabled) {
            mapWidgetBinding.levelSelectorView.also {
                it.advertiser = WeakReference(fragment.advertiser)
            }

            fragment.levelSelectorEventsHandler = fragment.levelSelectorEventsHandler
                ?: LevelSelectorEventsHandler(fragment)
        } else {
            mapWidgetBinding.levelSelectorView.showLevelSelectorView(false)
        }

        if (configuration.isSearchEnabled) {
            // A fresh SearchFragment is made on each call, holding weak references to this widget
            // and the advertiser.
            fragment.searchFragment = SearchFragment().also {
                it.ptrMapWidget = WeakReference(fragment)

                it.advertiser = WeakReference(fragment.advertiser)
            }

            // commit is asynchronous, so the fragment may not be attached yet when hide is called
            // below.
            fragment.childFragmentManager.beginTransaction()
                .add(R.id.searchFragmentHolder, fragment.searchFragment!!).commit()

            fragment.searchEventsHandler = fragment.searchEventsHandler
                ?: SearchEventsHandler(fragment)

            // The map's search button opens the search sheet, from wherever it was left.
            mapWidgetBinding.searchButton.setOnClickListener { fragment.searchFragment?.expand() }

            fragment.searchFragment?.hide()
        } else {
            fragment.setBottomMargin(0)
        }

        // Runs last, so queued operations see the workers, handlers and views configured above.
        fragment.pendingTasks.runPendingOperations()
    }
}
