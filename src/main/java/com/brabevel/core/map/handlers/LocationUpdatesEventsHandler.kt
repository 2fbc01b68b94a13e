package com.brabevel.core.map.handlers

import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.models.events_listeners.LocationUpdatesEventsListener
import com.brabevel.core.map.viewmodels.level_selector.LevelViewModel
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.helper_views.PTRDialog
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.util.Utils
import java.lang.ref.WeakReference

/**
 * A [LocationUpdatesEventsListener] that manages location updates (or lack thereof) for a [PTRMapWidgetFragment]. See [LocationUpdatesEventsListener]
 */
class LocationUpdatesEventsHandler(mapWidgetFragment: PTRMapWidgetFragment) : LocationUpdatesEventsListener {

    /**
     * Holds a [WeakReference] to the [PTRMapWidgetFragment]
     */
    private val fragmentRef: WeakReference<PTRMapWidgetFragment> = WeakReference(mapWidgetFragment)

    /**
     * Boolean indicating if the current and the previous [CalculatedLocation] both have a building or level and their levels differ
     */
    private var levelsDiffer: Boolean? = null

    /**
     * Boolean indicating if the validity of the current [CalculatedLocation] and the validity of the previous [CalculatedLocation] differ
     */
    private var validityChanged: Boolean? = null

    /**
     * Boolean indicating if there is no current [CalculatedLocation], or the current one is not geo valid while the previous one was
     */
    private var geoRegained: Boolean? = null

    /**
     * Boolean indicating if the current [CalculatedLocation] is only geo valid while the previous one was valid
     */
    private var recoveredFix: Boolean? = null

    /**
     * The [ToastMessageModel] that prompts the user to start walking if they have received a [CalculatedLocation] with low [CalculatedLocation.HeadingAccuracyClass]
     */
    private var accuracyToast: ToastMessageModel? = null

    /**
     * The [ToastMessageModel] indicating to the user that wayfinding is currently not available
     */
    private var wayfindingToast: ToastMessageModel? = null

    /**
     * Boolean indicating if I just showed the [accuracyToast]
     */
    internal var accuracyToastShown = false

    /**
     * Capture the event when the map level has possibly changed. Only reads the current [CalculatedLocation].
     *
     */
    override fun handleMapLevelChange() {

        currentLocation()
    }

    /**
     * Capture the event when the map tracking mode has possibly changed. Go ahead and show the appropriate level for my current [CalculatedLocation]'s [Level]
     *
     */
    override fun handleMapTrackingModeChange() {

        //pass in forced as true because we already know that the tracking mode changed.
        currentLocation()?.let {
            // Forced is passed so the level is applied even when no flag is set.
            updateMapForLocation(this, it, forced = true)
        }
    }

    override fun handleLocationUpdate(location: CalculatedLocation?) {

        // Each flag is computed only while it is null, so a value left over from an earlier update
        // is reused. The flags are derived from the location worker's latest and prior locations,
        // not from the location parameter.
        levelsDiffer ?: apply { levelsDiffer = ((previousLocation()?.building != null || previousLocation()?.level != null)
                && (currentLocation()?.building != null || currentLocation()?.level != null)
                && previousLocation()?.level != currentLocation()?.level) }

        // True when the current location is valid and the prior one is missing or only geo valid.
        // Also true when the current one is geo valid and the prior one is missing or not geo
        // valid. False when there is no current location.
        validityChanged ?: apply { validityChanged = ((currentLocation()?.let { locationNotNull ->
            ((locationNotNull.isValid && previousLocation()?.let { previousLocationNotNull ->
                !previousLocationNotNull.isValid && previousLocationNotNull.isGeoValid
            } ?: run {
                true
            }) || (locationNotNull.isGeoValid && (previousLocation()?.let {
                !it.isGeoValid
            } ?: run {
                true
            })))
        } ?: run {
            false
        }))}

        // True when there is no current location at all, or when the current one lost geo validity
        // that the prior one had.
        geoRegained ?: apply { geoRegained = (currentLocation()?.let {
            !it.isGeoValid && previousLocation()?.isGeoValid ?: false
        } ?: true) }

        // True only for a drop from a fully valid prior location to a current one that is geo
        // valid but not valid.
        recoveredFix ?: apply { recoveredFix = currentLocation()?.let {
            !it.isValid && it.isGeoValid && previousLocation()?.isValid ?: false
        } ?: run {
            false
        } }

        fragmentRef.get()?.let { mapWidgetFragment ->
            mapWidgetFragment.mapFragment?.let { mapFragment ->

                mapFragment.trackingModeWorker?.let { trackingModeWorker ->

                    when {
                        // Validity change takes precedence. If geoRegained is also true, it is
                        // left set and consumed on a later update.
                        validityChanged == true -> {

                            // Geo validity is read from the incoming location, which may differ
                            // from the worker's latest location used for the flags.
                            trackingModeWorker.handleValidityChange(location?.isGeoValid == true)
                            updateMapForLocation(this, location, validityChanged, geoRegained)
                            validityChanged = false
                        }
                        geoRegained == true -> {

                            trackingModeWorker.handleGeoValidityChange()
                            updateMapForLocation(this, location, validityChanged, geoRegained)
                            geoRegained = false
                        }
                        else -> {
                            updateMapForLocation(this, location, validityChanged, geoRegained)
                        }
                    }

                    // Consumed flags go back to null so the next update recomputes them. A flag
                    // still true is kept.
                    if (validityChanged == false) {
                        validityChanged = null
                    }

                    if (geoRegained == false) {
                        geoRegained = null
                    }

                } ?: run {
                    Plog.e("TrackingModeWorker is null")
                }

            } ?: run {
                Plog.e("MapFragment is null")
            }

        } ?: run {
            Plog.e("MapFragment is null")
        }

        // Runs whether or not the fragment chain above was available, and before the early return
        // for invalid locations.
        handleWayfindingAvailability(location)

        location?.let {
            // Only a non-null invalid location returns early. A null location continues, and since
            // its heading class is not HIGH it can still trigger the walking prompt.
            if (!location.isValid) {
                //if the location is not valid, dismiss any outstanding prompts
                dismissPrompts()
                return
            }
        }

        fragmentRef.get()?.let {

            it.context?.let { context ->
                //only prompt while the blue dot is on screen
                if (it.isBlueDotOnScreen()) {
                    //no prompt is needed with high heading accuracy, otherwise suggest walking
                    if (location?.headingAccuracyClass == CalculatedLocation.HeadingAccuracyClass.HIGH) {
                        dismissPrompts()
                    } else {
                        // The walking prompt is queued at most once per handler. A non-null
                        // accuracyToast means it is already queued, and accuracyToastShown stays
                        // true after the callback fires.
                        if (accuracyToast == null && !accuracyToastShown) {
                            accuracyToast = ToastMessageModel.createWalkingImprovesAccuracyToastMessageModel(it,
                                    context) {
                                accuracyToastShown = true
                                dismissPrompts()
                            }
                            accuracyToast?.let { toast ->
                                it.queueToastMessageModel(toast)
                            }
                        }
                    }
                } else {
                    //blue dot is not on screen.  dismiss any outstanding prompts
                    dismissPrompts()
                }
            } ?: run {
                Plog.e("Context is null")
            }

        } ?: run {
            Plog.e("MapWidgetFragment is null")
        }
    }

    internal fun handleWayfindingAvailability(location: CalculatedLocation?) {

        fragmentRef.get()?.site?.let { site ->

            //no location while a site is visible: show the wayfinding unavailable toast
            if (location == null) {

                // Guards against queueing a second wayfinding toast. If the model cannot be
                // created, wayfindingToast stays null and creation is retried on the next update.
                if (wayfindingToast == null) {

                    fragmentRef.get()?.let {

                        it.context?.let { context ->

                            val model = ToastMessageModel.createWayfindingUnavailableToastMessageModel(it,
                                    context)
                            wayfindingToast = model
                            if (model != null) {
                                it.queueToastMessageModel(model)
                            }

                        } ?: run {
                            Plog.e("Context is null")
                        }

                    } ?: run {
                        Plog.e("MapWidgetFragment is null")
                    }
                }
                // Returning here skips clearTrackingToast, so the wayfinding toast stays up while
                // there is no location.
                return
            }

            //show the wayfinding unavailable toast when the location is in another site more than 10 km away from the center of the visible site
            site.geometry.enclosingCircle?.center?.let { siteCenter ->
                val distanceAndBearing = Utils.computeDistanceAndBearing(siteCenter,
                        GeoPoint(location.lat, location.lon))
                Plog.v("Distance to center of site: ${site.title}: ${"%.1f".format(distanceAndBearing.distance)} m")

                Plog.v("User is in site: ${location.site?.title} visible site: ${site.title}")

                // Both conditions are required. A location in another site 12000 m from the
                // visible site's center shows the toast. At 8000 m, or in the same site, it falls
                // through and the toast is cleared.
                if (location.site != site && distanceAndBearing.distance > 10000) {

                    if (wayfindingToast == null) {

                        fragmentRef.get()?.let {

                            it.context?.let { context ->

                                val model = ToastMessageModel.createWayfindingUnavailableToastMessageModel(it,
                                        context)
                                wayfindingToast = model
                                if (model != null) {
                                    it.queueToastMessageModel(model)
                                }

                            } ?: run {
                                Plog.e("Context is null")
                            }

                        } ?: run {
                            Plog.e("MapWidgetFragment is null")
                        }
                    }
                    // Keeps an existing wayfinding toast instead of clearing it below.
                    return
                }
            }

            //the location is close enough to the site, or the site has no center
            clearTrackingToast()
            return
        }

        //no site is visible
        clearTrackingToast()
    }

    /**
     * Returns the location worker's current location, if any.
     *
     */
    private fun currentLocation(): CalculatedLocation? {

        fragmentRef.get()?.let {

            it.mapFragment?.let { mapFragment ->

                mapFragment.locationWorker?.let { locationWorker ->

                    locationWorker.latestLocation()?.let { location ->

                        return location
                    }

                } ?: run {
                    return null
                }

            } ?: run {
                return null
            }

        } ?: run {
            return null
        }
    }

    /**
     * Returns the location worker's previous location, if any.
     */
    private fun previousLocation(): CalculatedLocation? {

        fragmentRef.get()?.let {

            it.mapFragment?.let { mapFragment ->

                mapFragment.locationWorker?.let { locationWorker ->

                    return locationWorker.priorLocation()

                } ?: run {
                    return null
                }

            } ?: run {
                return null
            }

        } ?: run {
            return null
        }
    }

    /**
     * Removes the wayfinding toast if one is shown. When not tracking, it then advertises tracking
     * through the fragment's toast, but only if the location's site matches the visible site.
     */
    private fun clearTrackingToast() {

        wayfindingToast?.let { toast ->
            //removes the toast message
            fragmentRef.get()?.dismissToastMessage(toast)
            wayfindingToast = null
        }

        fragmentRef.get()?.let { fragment ->

            (fragment.trackingModeEventsHandler)?.let { trackingModeEventsHandler ->

                if (trackingModeEventsHandler.currentTrackingMode == MapTrackingMode.NO_TRACKING) {

                    currentLocation()?.site?.let { locationSite ->

                        if (locationSite == fragment.site) {

                            //only show this if your location has the same site that you see here.
                            fragment.advertiseTrackingModeToastMessage(MapTrackingMode.NO_TRACKING, MapTrackingMode.NO_TRACKING)
                        }
                    }
                }
            }
        }
    }

    private fun dismissPrompts() {

        accuracyToast?.let { toast ->
            //removes the toast message
            fragmentRef.get()?.dismissToastMessage(toast)
            accuracyToast = null
        }

        // Only the determining-location dialog is dismissed. Any other dialog the fragment holds
        // is left open.
        fragmentRef.get()?.dialog.apply {
            (this as? PTRDialog)?.let {
                if (it.getId() == fragmentRef.get()?.determiningLocationDialogId) {
                    it.dismiss()
                }
            }
        }
    }

    companion object {

        /**
         * Level changes are applied only when validity changed, the level differs, or the update
         * is forced. Otherwise a regained or recovered fix re-shows the map's current level.
         */
        private fun updateMapForLocation(handler: LocationUpdatesEventsHandler, location: CalculatedLocation?, validityChanged: Boolean? = null, geoRegained: Boolean? = null, forced: Boolean = false) {

            handler.fragmentRef.get()?.mapWidgetBinding?.let { mapWidgetBinding ->

                handler.fragmentRef.get()?.mapFragment?.let { mapFragment ->

                    if (validityChanged == true || handler.levelsDiffer == true || forced) {

                        //collapse the selections when the validity has changed, the level differs or the update is forced
                        mapWidgetBinding.levelSelectorView.collapseSelections()
                        val actualLevel = location?.level
                        if (actualLevel != null) {

                            // While tracking, the map itself switches to the location's level.
                            // When not tracking, only the level selector is updated.
                            if (handler.fragmentRef.get()?.mapFragment?.trackingModeWorker?.isTracking() == true) {
                                //show the level of the location on the map while tracking
                                mapFragment.show(actualLevel, false, forced)

                                mapFragment.mapEventsWorker?.let {
                                    // The second argument is true only when levelsDiffer was
                                    // explicitly computed as false, not when it is null.
                                    it.showLevel(actualLevel, handler.levelsDiffer == false)
                                }
                            } else {
                                mapWidgetBinding.levelSelectorView.selectedLevelModel?.level?.let {
                                    mapWidgetBinding.levelSelectorView.setSelectedLevelModel(LevelViewModel(it, it == actualLevel, true), true)
                                }
                            }

                            // Selects the location's level in the selector last, so it overrides
                            // the model set just above.
                            mapWidgetBinding.levelSelectorView.setSelectedLevelModel(
                                    LevelViewModel(actualLevel, true, handler.fragmentRef.get()?.mapFragment?.trackingModeWorker?.isTracking() == true),
                                    handler.fragmentRef.get()?.mapFragment?.trackingModeWorker?.isTracking() == true)
                        } else if (mapFragment.currentTrackingMode == MapTrackingMode.OUTDOOR_PATH_TRACKING && mapFragment.building != null) {

                            //without a level for the location, show the first level found along the current path
                            mapFragment.currentPathSession?.currentPath?.let { path ->
                                path.nodes.firstOrNull { it.location.level != null }?.let { node ->

                                    val orphanLevel = node.location.level
                                    // Used when the location has no level during outdoor path
                                    // tracking in a building. The first path node with a level
                                    // decides which level is shown.
                                    mapFragment.show(orphanLevel, false, forced)

                                    if (orphanLevel != null) {
                                        mapFragment.mapEventsWorker?.let {
                                            it.showLevel(orphanLevel, handler.levelsDiffer == false)
                                        }
                                    }
                                }
                            }
                        }
                    } else if (geoRegained == true || handler.recoveredFix == true) {

                        mapWidgetBinding.levelSelectorView.selectedLevelModel?.level?.let {
                            mapWidgetBinding.levelSelectorView.setSelectedLevelModel(LevelViewModel(it, false, false))
                        }
                        // Re-shows the level the map data worker holds, after clearing the
                        // selector's selected model.
                        mapFragment.show(mapFragment.mapDataWorker?.currentLevel, false)
                    }
                    //reset the flags consumed by this update
                    handler.recoveredFix = null
                    // levelsDiffer and recoveredFix are cleared only here. When the binding or map
                    // fragment is missing, they keep their values and are not recomputed on later
                    // updates.
                    handler.levelsDiffer = null
                } ?: run {
                    Plog.e("MapFragment is null")
                }
            } ?: run {
                Plog.e("MapWidgetBinding is null")
            }
        }
    }
}
