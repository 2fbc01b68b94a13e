/*
 * Turns map gestures, level changes, path-finding and location events into tracking-mode changes
 * and button updates for a map widget fragment. The tracking state is not stored here: the mode
 * properties read and write the trackingModeWorker, which is reached through a weak reference to
 * the fragment. Once the fragment or its map fragment is gone, reads fall back to NOT_AVAILABLE or
 * false and writes do nothing. Path events also start, cancel or reset the
 * PathTrackingModeFocusHandler. A button click either cycles to the worker's next mode or builds a
 * NoLocation error and advertises it to the widget's listeners.
 */
package com.brabevel.core.map.handlers

import androidx.lifecycle.Lifecycle
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener
import com.brabevel.core.map.models.events_listeners.TrackingModeEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.tracking_mode.PTRMapTrackingModeButton
import com.brabevel.core.util.PointrExecutor
import com.brabevel.core.util.extensions.ptrOpenLocationSettings
import java.lang.ref.WeakReference

class TrackingModeEventsHandler(mapWidgetFragment: PTRMapWidgetFragment): TrackingModeEventsListener, PTRMapTrackingModeButton.Listener {

    /**
     * Each use calls get() again and handles null, so this handler does not keep the fragment
     * alive.
     */
    private val mapWidgetFragmentReference = WeakReference(mapWidgetFragment)

    /**
     * Gets its own weak reference to the same fragment, so both objects tolerate the fragment
     * going away.
     */
    internal var pathTrackingModeFocusHandler = PathTrackingModeFocusHandler(WeakReference(mapWidgetFragment))

    /**
     * Computed again on every access, so it follows whichever worker the current map fragment
     * holds; it is null when the fragment or map fragment is gone.
     */
    private val trackingModeWorker
        get() = mapWidgetFragmentReference.get()?.mapFragment?.trackingModeWorker

    /**
     * Without a worker the setter does nothing, so a later read returns NOT_AVAILABLE rather than
     * the value just assigned.
     */
    var currentTrackingMode: MapTrackingMode
        get() = trackingModeWorker?.currentMode ?: MapTrackingMode.NOT_AVAILABLE
        set(value) { trackingModeWorker?.currentMode = value }

    internal var prevTrackingMode: MapTrackingMode
        get() = trackingModeWorker?.previousMode ?: MapTrackingMode.NOT_AVAILABLE
        set(value) { trackingModeWorker?.previousMode = value }

    val isTracking: Boolean
        get() = trackingModeWorker?.isTracking() ?: false

    /**
     * Gates only the toast in onMapTrackingModeButtonStateChanged; the mode and button still
     * change when this is false.
     */
    var shouldShowTrackingModeToast = true

    // region logic

    override fun handleLevelChange() {
        // Writes only on a real change, so a level change while already in NO_TRACKING does not
        // touch the worker's mode.
        if (currentTrackingMode != MapTrackingMode.NO_TRACKING) {
            currentTrackingMode = MapTrackingMode.NO_TRACKING
        }
        pathTrackingModeFocusHandler.reset()
    }

    override fun handleMapRotation() {
        // Focus is reset only when the worker asks for it, while tracking is dropped on every
        // rotation.
        if(trackingModeWorker?.shouldResetFocus() == true) {
            pathTrackingModeFocusHandler.reset()
        }
        currentTrackingMode = MapTrackingMode.NO_TRACKING
    }

    override fun handleMapScroll() {
        if(trackingModeWorker?.shouldResetFocus() == true) {
            pathTrackingModeFocusHandler.reset()
        }
        if (currentTrackingMode != MapTrackingMode.NO_TRACKING) {
            currentTrackingMode = MapTrackingMode.NO_TRACKING
        }
    }

    /**
     * Cancels the focus handler before the worker is reset.
     */
    override fun handlePathFindingCancelled() {
        pathTrackingModeFocusHandler.cancel()

        trackingModeWorker?.also { worker ->
            val existingLocation = Pointr.getPointr()?.positionManager?.currentCalculatedLocation
            // With a calculated location the worker is reset with both location-tracking modes and
            // left idle in NO_TRACKING; without one, only NOT_AVAILABLE remains.
            if (existingLocation != null) {
                worker.reset(listOf(MapTrackingMode.LOCATION_TRACKING, MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION))
                worker.currentMode = MapTrackingMode.NO_TRACKING
            } else {
                worker.reset(listOf(MapTrackingMode.NOT_AVAILABLE))
                worker.currentMode = MapTrackingMode.NOT_AVAILABLE
            }
        }
    }

    override fun handlePathFindingStarted() {
        val posManager = Pointr.getPointr()?.positionManager

        // isValid is checked first, so an indoor-valid location gets PATH_TRACKING even if it is
        // also geo-valid. If neither check passes, the mode stays unchanged, but the focus handler
        // is still started.
        if (posManager?.currentCalculatedLocation?.isValid == true) {
            currentTrackingMode = MapTrackingMode.PATH_TRACKING
        } else if (Pointr.getPointr()?.positionManager?.currentCalculatedLocation?.isGeoValid == true) {
            currentTrackingMode = MapTrackingMode.OUTDOOR_PATH_TRACKING
        }

        pathTrackingModeFocusHandler.start()
    }

    override fun handlePathFindingStopped() {
        pathTrackingModeFocusHandler.cancel()

        // With a location, the worker gets its geo validity; without one, tracking stops.
        Pointr.getPointr()?.positionManager?.currentCalculatedLocation?.let { loc->
            trackingModeWorker?.updateLocationState(loc.isGeoValid)
        } ?: run {
            trackingModeWorker?.stopTracking()
        }
    }

    override fun handlePoiHighlighted() {
        currentTrackingMode = MapTrackingMode.NO_TRACKING
    }

    override fun handleUserLocationDetected(isIndoor: Boolean) {
        // During a path session, a detected location restarts path tracking through
        // handlePathFindingStarted, which reads the position manager again and ignores isIndoor.
        mapWidgetFragmentReference.get()?.mapFragment?.currentPathSession?.also {
            handlePathFindingStarted()
        } ?: run {
            trackingModeWorker?.updateLocationState(isIndoor)
        }
    }

    override fun handleUserLocationLost() {
        trackingModeWorker?.stopTracking()
    }

    override fun onClick() {
        // Set before any branch, so even a click that ends in an error counts as user interaction.
        mapWidgetFragmentReference.get()?.userInteractionOccurred = true

        val currentLoc = Pointr.getPointr()?.positionManager?.currentCalculatedLocation
        // Only a geo-valid location cycles the mode. The return skips all error handling, and a
        // missing worker yields NO_TRACKING.
        currentLoc?.also { loc->
            if (loc.isGeoValid) {
                currentTrackingMode = trackingModeWorker?.nextMode() ?: MapTrackingMode.NO_TRACKING
                return
            }
        }

        // Checked in order: approximate-only permission, then no permission, then disabled
        // location services. The value stays NoPosition when every check passes or when there is
        // no permission manager.
        var errorCause = ErrorCause.NoPosition
        Pointr.getPointr()?.permissionManager?.also { permissionManager->
            if(!permissionManager.hasLocationPermissionAlwaysOrWhileInUse && permissionManager.hasLocationPermissionNotPrecise) {
                errorCause = ErrorCause.AccuracyAuthorizationNotGranted
            } else if(!permissionManager.hasLocationPermissionAlwaysOrWhileInUse) {
                errorCause = ErrorCause.LocationPermissionsNotGranted
            } else if(!permissionManager.isLocationServicesEnabled) {
                errorCause = ErrorCause.LocationServicesNotEnabled
            }
            // When location services are disabled, the user is asked to enable them through the
            // activity, and no error is advertised.
            if(errorCause == ErrorCause.LocationServicesNotEnabled) {
                mapWidgetFragmentReference.get()?.activity?.also {
                    permissionManager.requestLocationService(it)
                }
                return
            }
        }
        // Each callback checks permissions again when it runs, so settings open only if the
        // problem still exists. In the accuracy case, a null permission manager also opens
        // settings.
        val callback: () -> Unit = when (errorCause) {
            ErrorCause.LocationPermissionsNotGranted -> {
                {
                    Pointr.getPointr()?.permissionManager?.also {
                        if (!it.hasLocationPermissionAlwaysOrWhileInUse) {
                            mapWidgetFragmentReference.get()?.activity?.also { act ->
                                act.ptrOpenLocationSettings()
                            }
                        }
                    }
                }
            }
            ErrorCause.AccuracyAuthorizationNotGranted -> {
                {
                    Pointr.getPointr()?.permissionManager.let {
                        if (it == null || !it.hasLocationPermissionAlwaysOrWhileInUse || !it.hasLocationPermissionNotPrecise) {
                            mapWidgetFragmentReference.get()?.activity?.also { act ->
                                act.ptrOpenLocationSettings()
                            }
                        }
                    }
                }
            }
            else -> {
                { }
            }
        }
        // For example, with no location permission the result is a PTRUIError with
        // LocationPermissionsNotGranted, whose callback opens location settings.
        val uiError = PTRUIError(errorCause).apply {
            errorIntent = ErrorIntent.TRACKING_MODE_CHANGE
            setAsPathFindingError(callback)
        }
        val error = PTRError.NoLocation
        error.ptrUIError = uiError

        // Delivered on the UI thread, and only while the activity is at least RESUMED; otherwise
        // the error is dropped.
        mapWidgetFragmentReference.get()?.executor?.runOnUiThread {
            if (mapWidgetFragmentReference.get()?.activity?.lifecycle?.currentState?.isAtLeast(
                    Lifecycle.State.RESUMED
                )==true) {
                mapWidgetFragmentReference.get()?.advertise {
                    (it as? MapWidgetEventsListener)?.onFailure(error)
                }
            }
        }
    }

    override fun onMapTrackingModeButtonStateChanged(
        button: PTRMapTrackingModeButton,
        previousState: MapTrackingMode,
        newState: MapTrackingMode
    ) {
        // The super call runs on every invocation, including an off-UI-thread call that is then
        // posted again.
        super.onMapTrackingModeButtonStateChanged(button, previousState, newState)
        // Off the UI thread, the call is posted to the binding's root view and runs again there;
        // if that view is null, the update is dropped.
        if(!PointrExecutor.isUiThread()) {
            mapWidgetFragmentReference.get()?.mapFragment?.mapFragmentBinding?.root?.post{
                onMapTrackingModeButtonStateChanged(button, previousState, newState)
            }
            return
        }
        // A toast needs a real change. During a path session only the two path modes qualify, and
        // a missing widget config counts as the button being disabled.
        if(previousState != newState) {
            mapWidgetFragmentReference.get()?.also { mapWidgetFragment ->
                (mapWidgetFragment.mapFragment?.currentPathSession == null ||
                    newState == MapTrackingMode.PATH_TRACKING ||
                    newState == MapTrackingMode.OUTDOOR_PATH_TRACKING).also { shouldAdvertiseMode ->
                    if (shouldAdvertiseMode) {
                        (mapWidgetFragment.mapFragment?.mapWidget?.get() as? PTRMapWidgetFragment)?.run {
                            widgetConfig?.isMapTrackingModeButtonEnabled
                        } ?: false
                    } else {
                        false
                    }.also { canAdvertise ->
                        if(canAdvertise && shouldShowTrackingModeToast) {
                            mapWidgetFragment.advertiseTrackingModeToastMessage(newState, previousState)
                        }
                    }
                }
            }
        }
        // With an aware path state, updateUi gets true for every mode except the two path modes;
        // without one, it gets false.
        mapWidgetFragmentReference.get()?.mapFragment?.pathWorker?.awareState()?.also { _ ->
            button.updateUi(
                newState != MapTrackingMode.PATH_TRACKING && newState != MapTrackingMode.OUTDOOR_PATH_TRACKING
            )
        } ?: run {
            button.updateUi(false)
        }

        // The new state is assigned after the button's UI has been updated.
        button.state = newState
    }

    // endregion
}
