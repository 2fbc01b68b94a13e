/*
 * Translates callbacks from a PTRMapFragment into actions on the map widget fragment and its
 * listeners. The widget is held through a weak reference, so widget work is skipped once it has
 * been collected. Pan, zoom, fling and rotate gestures collapse the level selector and set
 * userInteractionOccurred. Taps on the map, a feature or a marker dismiss POI details, deferred
 * through the widget's mapDidEndLoadingTaskHandler. Site detection, deferred through
 * fragmentReadyTaskHandler, picks a building and level to show and manages one return-to-campus
 * toast kept in returnToCampusToast, which the tracking-mode and detection callbacks both read and
 * clear.
 */
package com.brabevel.core.map.handlers

import com.brabevel.CameraController
import com.brabevel.MapWidgetBinding
import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.geojson.Feature
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRMapViewBounds
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.map.models.PTRSearchLayoutState
import com.brabevel.core.map.models.PoiDetailViewAction
import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener
import com.brabevel.core.map.models.events_listeners.PoiDetailEventsListener
import com.brabevel.core.map.views.PTRMapAnimationType
import com.brabevel.core.map.views.PTRMapFragment
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.positioning.model.Location
import java.lang.ref.WeakReference

class MapEventsHandler(mapWidgetFragment: PTRMapWidgetFragment) : MapEventsListener {
    /**
     * Every callback reads this first and does nothing widget-related when the reference has been
     * cleared, since a WeakReference does not keep the fragment alive.
     */
    private val widgetRef = WeakReference(mapWidgetFragment)
    /**
     * Non-null while a toast this handler queued is pending or shown; each dismissal path sets it
     * back to null, and the null check before queueing keeps at most one queued at a time.
     */
    private var returnToCampusToast: ToastMessageModel? = null

    override fun mapDidFailToLoad(mapFragment: PTRMapFragment, ptrError: PTRError) {
        widgetRef.get()?.let {
            // Only listeners that implement MapWidgetEventsListener receive the failure; other
            // advertised listeners are passed over.
            it.advertise { listener ->
                if (listener is MapWidgetEventsListener) {
                    listener.onFailure(ptrError)
                }
            }
        }
    }

    override fun mapDidEndLoading(mapFragment: PTRMapFragment) {
        // Runs work parked with mapDidEndLoadingTaskHandler.handle, such as the tap handling
        // below, now that loading has finished.
        widgetRef.get()?.mapDidEndLoadingTaskHandler?.runPendingOperations()
    }

    override fun mapDidUpdateStyle(mapFragment: PTRMapFragment) {
        // The current path is re-rendered after a style update, and only once the fragment reports
        // ready.
        mapFragment.fragmentReadyTaskHandler.handle {
            mapFragment.currentPath?.let { path -> mapFragment.pathWorker?.renderPath(path) }
        }
    }

    override fun mapDidZoom(mapFragment: PTRMapFragment, zoomLevel: Double) {
        widgetRef.get()?.let {
            collapseLevelSelections(it)
            it.userInteractionOccurred = true
        }

        // Only zoom records the interaction time on CameraController; scroll, fling and rotate do
        // not.
        CameraController.setLastInteractionTime(System.currentTimeMillis())
        mapFragment.handleZoomChange(zoomLevel)
        updateTrackingModeToast(mapFragment)
    }

    override fun mapDidScrollTo(mapFragment: PTRMapFragment, bounds: PTRMapViewBounds) {
        widgetRef.get()?.let {
            collapseLevelSelections(it)
            it.userInteractionOccurred = true
        }

        updateTrackingModeToast(mapFragment)
    }

    /**
     * Public interface implementation
     */
    override fun mapDidStartLoading(mapFragment: PTRMapFragment) {}
    override fun mapDidFailToLoad(mapFragment: PTRMapFragment, failure: Exception) {}
    /**
     * The trailing run { } turns the nullable result of let into Unit, so this expression body
     * matches the interface's Unit return whether or not the widget still exists.
     */
    override fun mapDidReceiveTap(
        mapFragment: PTRMapFragment,
        tappedLocation: CalculatedLocation
    ) = widgetRef.get()?.let {
        // Collapsing the level selector and dismissing POI details waits until the map has
        // finished loading.
        it.mapDidEndLoadingTaskHandler.handle {
            collapseLevelSelections(it)
            cancelPoiSelection(it)
        }
    }.run { }

    override fun mapDidReceiveTapOnPoi(mapFragment: PTRMapFragment, poi: Poi) = widgetRef.get()?.let {
        collapseLevelSelections(it)
        // POI selection runs on the UI thread and is reported with origin MapClick.
        it.executor.runOnUiThread { selectPoi(it, poi) }
    }.run { }

    override fun mapDidReceiveTapOnSite(mapFragment: PTRMapFragment, site: Site) {}
    override fun mapDidReceiveTapOnFeature(
        mapFragment: PTRMapFragment,
        feature: Feature
    ) = widgetRef.get()?.let {
        it.mapDidEndLoadingTaskHandler.handle {
            collapseLevelSelections(it)
            cancelPoiSelection(it)
        }
    }.run { }

    override fun mapDidReceiveTapOnBuilding(mapFragment: PTRMapFragment, building: Building) {}
    override fun mapDidReceiveTapOnMarker(marker: PTRMapViewMarker) = widgetRef.get()?.let {
        it.mapDidEndLoadingTaskHandler.handle {
            collapseLevelSelections(it)
            cancelPoiSelection(it)
        }
    }.run { }

    override fun mapDidChangeLevel(mapFragment: PTRMapFragment, level: Level, animated: Boolean) {
        // The location worker is told about the level change before the fragment handles it.
        mapFragment.locationWorker?.notifyLevelChanged()
        mapFragment.handleLevelChange(level)
    }

    override fun mapDidReceiveFling(mapFragment: PTRMapFragment) = widgetRef.get()?.let {
        collapseLevelSelections(it)
        it.userInteractionOccurred = true
    }.run { }

    override fun mapDidRotate(mapFragment: PTRMapFragment, rotation: Double) = widgetRef.get()?.let {
        collapseLevelSelections(it)
        it.userInteractionOccurred = true
    }.run { }

    override fun mapDidChangeRegion(mapFragment: PTRMapFragment, regionChanged: Boolean) {}
    override fun mapDidChangeTrackingMode(
        mapFragment: PTRMapFragment,
        previousTrackingMode: MapTrackingMode,
        newTrackingMode: MapTrackingMode
    ) {
        mapFragment.locationWorker?.notifyTrackingModeChanged()
        // Nothing past this runs unless tracking is enabled; a null trackingModeWorker also
        // returns here, because null != true.
        if (mapFragment.trackingModeWorker?.isTrackingEnabled() != true) {
            return
        }

        val newSite = mapFragment.locationWorker?.currentLocation?.site
        if (newSite != null && returnToCampusToast != null) {
            // The property is a var and cannot be smart-cast, so the elvis return supplies the
            // non-null toast the call needs.
            mapFragment.mapWidget?.get()?.dismissToastMessage(returnToCampusToast ?: return)
            returnToCampusToast = null
        }
    }

    override fun mapDidDetectVisibleSites(
        mapFragment: PTRMapFragment,
        site: List<Site>,
        buildings: List<Building>
    ) {
    }

    override fun onMapDidReceiveTapOnQuickAccessMarker(poi: Poi, index: Int) {
        widgetRef.get()?.let {
            it.mapFragment?.onQuickAccessItemTapped(poi, index)
        }
    }

    override fun mapDidDetectFocusedSite(
        mapFragment: PTRMapFragment,
        site: Site?,
        buildings: List<Building>
    ) {
        // Shared tail for every outcome: logs a non-null reason as a warning, rechecks wayfinding
        // availability for the current location, and hides the toast only when no reason was given
        // and the detected site equals the current location's site, so the "No building detected"
        // path keeps the toast.
        val handleNoBuilding = { reason: String? ->
            reason?.let { Plog.w(it) }
            val currentLocation = mapFragment.locationWorker?.currentLocation

            widgetRef.get()?.let {
                it.locationUpdatesEventsHandler
                    ?.handleWayfindingAvailability(mapFragment.locationWorker?.currentLocation)
            }

            if (returnToCampusToast != null && site != null && site == currentLocation?.site &&
                reason == null
            ) {
                hideReturnToCampusToast(mapFragment)
            }
        }

        // The whole decision is deferred until the fragment is ready, and each early exit returns
        // Unit from this lambda.
        mapFragment.fragmentReadyTaskHandler.handle {
            // Detection is skipped while tracking inside the detected site, or while a POI is selected without an active path
            val shouldDisableTracking = site != null && (mapFragment.trackingModeWorker?.isTrackingEnabled() ?: false)
                    && mapFragment.site == site

            // A POI counts as selected when one is highlighted or the search fragment is listing
            // category POIs.
            val hasPoiSelected =
                mapFragment.highlightedPoi != null || widgetRef.get()?.searchFragment?.layoutState == PTRSearchLayoutState.CategoryPois
            val hasActiveSession = mapFragment.currentPathSession != null
            // For example, a highlighted POI with no path session skips detection, while the same
            // POI during an active path session continues.
            if (shouldDisableTracking || (hasPoiSelected && !hasActiveSession)) {
                Plog.i("Site detection is not required")
                handleNoBuilding(null)
                return@handle Unit
            }

            // If there is a site in the detected buildings, return to campus button should be hidden
            if (site != null) {
                Plog.v("a valid site is visible dismissing return to campus toast message")
                // A visible site makes the return-to-campus toast unnecessary, so it is dismissed
                // and cleared.
                returnToCampusToast?.let {
                    mapFragment.mapWidget?.get()?.dismissToastMessage(it)
                    returnToCampusToast = null
                }
            }

            // Read from the search fragment now so the animation callback below can build the
            // toast from them.
            val searchSite = widgetRef.get()?.searchFragment?.searchSite
            val building = widgetRef.get()?.searchFragment?.categoryBuilding

            // No buildings detected
            if (buildings.isEmpty()) {
                Plog.v("No buildings detected")
                // The level is cleared first; the callback then shows the detected site or, with
                // no site, queues a toast pointing back to the search site.
                mapFragment.mapDataWorker?.let { mapDataWorker ->
                    mapDataWorker.showLevelWithAnimation(null) {
                        if (site != null) {
                            Plog.v("Showing site")
                            mapDataWorker.setSite(site)
                        } else {
                            Plog.v("No site detected")
                            // A toast is queued only when a search site is known and none is
                            // already pending.
                            if (searchSite != null && returnToCampusToast == null) {
                                Plog.v("Queueing return to campus toast message")
                                //when there is no site detected, back to campus should be show instead
                                returnToCampusToast = ToastMessageModel.createReturnToCampusToastMessageModel(
                                    mapFragment,
                                    searchSite,
                                    building
                                )
                                mapFragment.mapWidget?.get()?.queueToastMessageModel(
                                    returnToCampusToast ?: return@showLevelWithAnimation
                                )
                            }
                        }
                    }
                }

                // Called right after requesting the animation, without waiting for its callback.
                handleNoBuilding("No building detected")
                return@handle Unit
            }

            // The map's current building takes precedence over the widget's user-selected
            // building.
            val levelBuilding = mapFragment.mapDataWorker?.currentBuilding
                ?: widgetRef.get()?.userSelectedBuilding
            // The building is kept only if it is still among the detected ones; otherwise one is
            // chosen from the detected list.
            val navigationBuilding = levelBuilding?.let { existingBuilding ->
                buildings.firstOrNull { it == existingBuilding }
            }

            if (navigationBuilding == null) {
                selectBuildingForSite(mapFragment, site, buildings)
                handleNoBuilding(null)
                return@handle Unit
            }

            // Outdoor status is decided by comparing internalIdentifier with the site manager's
            // outdoor building; with no outdoor building it is false.
            val outdoor = Pointr.getPointr()?.siteManager?.getOutdoorBuilding()
            val isBuildingOutdoor =
                outdoor?.let { navigationBuilding.internalIdentifier == outdoor.internalIdentifier }
                    ?: false

            if (isBuildingOutdoor) {
                // It's way outside
                if (buildings.size < 2) {
                    showLevelForBuilding(mapFragment, site, navigationBuilding)
                    handleNoBuilding(null)
                } else {
                    selectBuildingForSite(mapFragment, site, buildings)
                    handleNoBuilding(null)
                }
            } else {
                showLevelForBuilding(mapFragment, site, navigationBuilding)
                handleNoBuilding(null)
            }
        }
    }

    private fun collapseLevelSelections(fragment: PTRMapWidgetFragment) {
        // Without a binding there is no selector to collapse; the collapse itself runs on the UI
        // thread.
        val binding = fragment.mapWidgetBinding ?: return
        fragment.executor.runOnUiThread { collapseLevelSelector(binding) }
    }

    private fun collapseLevelSelector(binding: MapWidgetBinding) {
        val selectorView = binding.levelSelectorView
        // Collapsing happens only when the selector is expanded.
        if (selectorView.isLevelSelectorViewExpanded) {
            selectorView.collapseSelections()
        }
    }

    private fun selectPoi(fragment: PTRMapWidgetFragment, poi: Poi) {
        fragment.onPoiClicked(poi, false, onComplete = null, origin = PTRPoiEventOrigin.MapClick)
    }

    private fun cancelPoiSelection(fragment: PTRMapWidgetFragment) {
        // Nothing is dismissed unless a binding exists and a POI is highlighted;
        // PoiDetailEventsListener implementations receive Dismiss for that POI.
        val binding = fragment.mapWidgetBinding ?: return
        val highlightedPoi = fragment.mapFragment?.highlightedPoi ?: return
        fragment.advertise { listener ->
            if (listener is PoiDetailEventsListener) {
                listener.onPoiDetailViewAction(
                    binding.poiDetailsView,
                    PoiDetailViewAction.Dismiss,
                    highlightedPoi
                )
            }
        }
    }

    private fun hideReturnToCampusToast(mapFragment: PTRMapFragment) {
        returnToCampusToast?.let {
            mapFragment.mapWidget?.get()?.dismissToastMessage(it)
            returnToCampusToast = null
        }
    }

    private fun updateTrackingModeToast(mapFragment: PTRMapFragment) {
        Plog.v("tracking mode: ${mapFragment.trackingModeWorker?.trackingMode}")
        // Returns unless the mode is NO_TRACKING, including when trackingModeWorker is null, since
        // null differs from NO_TRACKING.
        if (mapFragment.trackingModeWorker?.trackingMode != MapTrackingMode.NO_TRACKING) {
            return
        }

        Plog.v("decide if we should show center my position toast message")
    }

    private fun selectBuildingForSite(
        mapFragment: PTRMapFragment,
        site: Site?,
        buildings: List<Building>
    ) {
        val location = mapFragment.locationWorker?.currentLocation
        // Choice order: the building whose internalIdentifier matches the current location's
        // building, else the first that is not the outdoor building (any first one if no outdoor
        // building is known), else the last. For [Outdoor, A] with no location match, A is chosen.
        // The list must be non-empty, as last() throws otherwise; both callers pass a non-empty
        // list.
        val currentLevelBuilding = buildings.firstOrNull {
            location?.building?.let { building ->
                building.internalIdentifier == it.internalIdentifier
            } ?: false
        } ?: buildings.firstOrNull {
            Pointr.getPointr()?.siteManager?.getOutdoorBuilding()?.let { building ->
                building.internalIdentifier != it.internalIdentifier
            } ?: true
        } ?: buildings.last()

        showLevelForBuilding(mapFragment, site, currentLevelBuilding)
    }

    private fun showLevelForBuilding(
        mapFragment: PTRMapFragment,
        site: Site?,
        building: Building
    ) {
        // Skipped when the building is already current.
        if (mapFragment.mapDataWorker?.currentBuilding == building) return
        val location: Location? = mapFragment.locationWorker?.currentLocation
        // Level choice: the level whose index equals the current level's index (no match if there
        // is no current level), else the location's level when the user is in this building, else
        // the building's default level. Elvis binds tighter than ==, so the comparison uses the
        // current index or returns false.
        val targetLevel: Level? = building.levels
            .firstOrNull {
                it.index == mapFragment.mapDataWorker?.currentLevel?.index ?: return@firstOrNull false
            } ?: if (location?.building?.let { building.internalIdentifier == it.internalIdentifier } == true) {
            location?.level
        } else {
            building.defaultLevel
        }

        // The level is shown without animation; when no level could be chosen and a site is known,
        // the site's default level is shown with the standard animation instead.
        mapFragment.mapDataWorker?.showLevelWithAnimation(targetLevel, false, animationType = PTRMapAnimationType.none)
        if (targetLevel == null && site != null) {
            mapFragment.mapDataWorker?.showSiteWithDefaultLevel(
                site,
                false,
                false,
                PTRMapAnimationType.standard,
                null
            )
        }
    }
}
