/*
 * Cycles the map through tracking modes on button clicks and narrows the allowed modes to match
 * whether a user location and a path session exist. Each change of currentMapTrackingMode is
 * pushed to the fragment and mirrored on its tracking-mode button. The button shows
 * LOCATION_UNAVAILABLE whenever no calculated location exists. Map gestures, level changes and POI
 * highlights fall back to NO_TRACKING. Location and path events replace enabledTrackingModes
 * before setting the mode.
 */
package com.brabevel.core.map.widget.maptrackingmode

import com.google.android.material.snackbar.Snackbar
import com.brabevel.core.R
import com.brabevel.core.map.widget.mapview.PTRMapFragment
import com.brabevel.core.nativecore.wrappers.Plog
import java.lang.ref.WeakReference

open class PTRMapTrackingModeHandler(mapFragment: PTRMapFragment) : PTRMapTrackingModeButton.Listener {
    /**
     * Held weakly so the handler does not keep the fragment alive; every use goes through get()
     * and is skipped when it returns null.
     */
    private val mapFragment = WeakReference(mapFragment)

    /**
     * The order sets the click cycle for nextMode. Every assignment here is non-empty, so first()
     * in nextMode cannot throw.
     */
    private var enabledTrackingModes: List<MapTrackingMode> = listOf(MapTrackingMode.NO_TRACKING)

    var currentMapTrackingMode: MapTrackingMode = MapTrackingMode.NO_TRACKING
        set(value) {
            // Because of this early return, assigning the current mode does not touch the fragment
            // or button, which is why switchModeWhenUserLocationIsNotAvailable sets the button
            // state itself.
            if (value == field) {
                Plog.v("Updated map tracking mode is equal to old one.")
                return
            }

            field = value
            mapFragment.get()?.apply {
                setMapTrackingMode(value)
                if (!isUserPositionAvailable()) {
                    mapTrackingModeButton.state = PTRMapTrackingModeButton.LOCATION_UNAVAILABLE
                    // apply is inline, so this returns from the setter and skips the
                    // mode-to-button mapping.
                    return
                }

                mapTrackingModeButton.state = when (value) {
                    MapTrackingMode.NO_TRACKING -> PTRMapTrackingModeButton.NO_TRACKING
                    MapTrackingMode.LOCATION_TRACKING -> PTRMapTrackingModeButton.LOCATION_TRACKING
                    MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION -> PTRMapTrackingModeButton.LOCATION_TRACKING_WITH_ROTATION
                    MapTrackingMode.PATH_TRACKING -> PTRMapTrackingModeButton.PATH_TRACKING
                }
            }

        }

    private fun nextMode(): MapTrackingMode {
        val currentModeIndex = enabledTrackingModes.indexOf(currentMapTrackingMode)
        // This case arises when the list was narrowed, for example PATH_TRACKING after leaving a
        // path, and cycling restarts from the first enabled mode.
        if (currentModeIndex == -1) {
            Plog.v("Current mode[$currentMapTrackingMode] is not available in enabled modes. Enabled modes = ${enabledTrackingModes.joinToString()}" +
                    "Returning first available node ${enabledTrackingModes.first()}")
            return enabledTrackingModes.first()
        }

        // With modes [NO_TRACKING, LOCATION_TRACKING, LOCATION_TRACKING_WITH_ROTATION] and current
        // rotation at index 2, (2+1)%3 is 0, giving NO_TRACKING.
        return enabledTrackingModes[(currentModeIndex + 1) % enabledTrackingModes.size]
    }

    fun switchModeWhenUserLocationIsAvailable() {
        enabledTrackingModes = listOf(
            MapTrackingMode.NO_TRACKING,
            MapTrackingMode.LOCATION_TRACKING,
            MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION
        )
        // This always lands on LOCATION_TRACKING, even if rotation tracking was active before.
        currentMapTrackingMode = MapTrackingMode.LOCATION_TRACKING
    }

    private fun switchModeWhenUserLocationIsNotAvailable() {
        enabledTrackingModes = listOf(MapTrackingMode.NO_TRACKING)
        currentMapTrackingMode = MapTrackingMode.NO_TRACKING
        // This is needed when the mode was already NO_TRACKING, since the setter then returns
        // before updating the button.
        mapFragment.get()?.mapTrackingModeButton?.state = PTRMapTrackingModeButton.LOCATION_UNAVAILABLE
    }

    open fun handleLevelChange() {
        currentMapTrackingMode = MapTrackingMode.NO_TRACKING
    }

    open fun handleMapRotation() {
        currentMapTrackingMode = MapTrackingMode.NO_TRACKING
    }

    open fun handleMapScroll() {
        currentMapTrackingMode = MapTrackingMode.NO_TRACKING
    }

    open fun handlePathFindingStarted() {
        enabledTrackingModes = listOf(MapTrackingMode.NO_TRACKING, MapTrackingMode.PATH_TRACKING)
        currentMapTrackingMode = MapTrackingMode.PATH_TRACKING
    }

    open fun handlePathFindingStopped() {
        // A missing fragment or handler counts as no location and takes the unavailable branch.
        val calculatedLocation = mapFragment.get()?.mapLocationUpdateHandler?.lastCalculatedLocation

        if (calculatedLocation != null) {
            switchModeWhenUserLocationIsAvailable()
        } else {
            switchModeWhenUserLocationIsNotAvailable()
        }
    }

    open fun handlePoiHighlighted() {
        currentMapTrackingMode = MapTrackingMode.NO_TRACKING
    }

    open fun handleUserLocationDetected() {

        val mapFragment = mapFragment.get()

        // An active path session takes priority, so the modes become NO_TRACKING and
        // PATH_TRACKING, starting in PATH_TRACKING.
        if (mapFragment?.currentPathSession != null) {
            handlePathFindingStarted()
        } else {
            switchModeWhenUserLocationIsAvailable()
        }
    }

    open fun handleUserLocationLost() {
        switchModeWhenUserLocationIsNotAvailable()
    }

    protected fun isUserPositionAvailable() =
        mapFragment.get()?.mapLocationUpdateHandler?.lastCalculatedLocation != null

    override fun onClick() {
        val calculatedLocation = mapFragment.get()?.mapLocationUpdateHandler?.lastCalculatedLocation

        // Without a location the mode stays unchanged and the user only sees a short snackbar.
        if (calculatedLocation != null) {
            currentMapTrackingMode = nextMode()
        } else {
            mapFragment.get()?.apply {
                Snackbar.make(rootCoordinatorLayout, R.string.location_not_available, Snackbar.LENGTH_SHORT).show()
            }
        }
    }
}
