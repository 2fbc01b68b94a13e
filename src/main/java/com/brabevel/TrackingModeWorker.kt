/*
 * Holds the map's tracking state, driven by location validity, the fragment's path session and the
 * tracking button. updateLocationState forces NOT_AVAILABLE on an invalid location and lifts it to
 * NO_TRACKING on a valid one. During a path session nextMode toggles between PATH_TRACKING and
 * NO_TRACKING, and handleGeoValidityChange swaps the two path modes. nextMode only computes a mode
 * and changes no state.
 */
package com.brabevel

import com.brabevel.core.map.models.MapTrackingMode
import com.brabevel.core.map.views.PTRMapWidgetFragment
import java.lang.ref.WeakReference

/**
 * Holds the map's tracking mode. The button cycles NO_TRACKING → LOCATION_TRACKING →
 * LOCATION_TRACKING_WITH_ROTATION → NO_TRACKING; with no valid location it is NOT_AVAILABLE, and a
 * path session tracks the path (PATH_TRACKING, OUTDOOR_PATH_TRACKING outdoors).
 */
class TrackingModeWorker(fragment: PTRMapWidgetFragment) {
    /**
     * Held weakly so the worker does not keep the fragment alive; once it is collected, nextMode
     * treats it as having no path session.
     */
    private val fragmentRef = WeakReference(fragment)

    var currentMode: MapTrackingMode = MapTrackingMode.NOT_AVAILABLE
    var previousMode: MapTrackingMode = MapTrackingMode.NOT_AVAILABLE
    val trackingMode: MapTrackingMode get() = currentMode
    private var locationValid = false
    /** The tracking modes the button offers (besides NO_TRACKING) while no path session runs. */
    private var availableModes = listOf(MapTrackingMode.LOCATION_TRACKING, MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION)
    private var focusReset = false

    val isActive: Boolean get() = isTrackingActive()

    fun isTracking(): Boolean = currentMode == MapTrackingMode.LOCATION_TRACKING ||
            currentMode == MapTrackingMode.LOCATION_TRACKING_WITH_ROTATION ||
            currentMode == MapTrackingMode.PATH_TRACKING || currentMode == MapTrackingMode.OUTDOOR_PATH_TRACKING

    fun isTrackingActive(): Boolean = isTracking()
    fun isTrackingEnabled(): Boolean = currentMode != MapTrackingMode.NOT_AVAILABLE && isTracking()

    private fun setMode(mode: MapTrackingMode) {
        // Repeating the current mode returns early, so previousMode keeps the last different mode.
        if (mode == currentMode) return
        previousMode = currentMode
        currentMode = mode
    }

    /** The mode the tracking button moves to next. */
    fun nextMode(): MapTrackingMode {
        if (!locationValid) return MapTrackingMode.NOT_AVAILABLE
        if (fragmentRef.get()?.mapFragment?.currentPathSession != null) {
            return if (currentMode == MapTrackingMode.PATH_TRACKING || currentMode == MapTrackingMode.OUTDOOR_PATH_TRACKING) MapTrackingMode.NO_TRACKING else MapTrackingMode.PATH_TRACKING
        }
        val modes = availableModes.filter { it != MapTrackingMode.NOT_AVAILABLE }
        if (modes.isEmpty()) return MapTrackingMode.NO_TRACKING
        // With the default list, NO_TRACKING gives index -1 and so LOCATION_TRACKING, which gives
        // LOCATION_TRACKING_WITH_ROTATION, and the last entry wraps to NO_TRACKING; a mode not in
        // the list also starts at the first entry.
        val index = modes.indexOf(currentMode)
        return if (index == modes.size - 1) MapTrackingMode.NO_TRACKING else modes[index + 1]
    }

    fun updateLocationState(valid: Boolean) {
        locationValid = valid
        // A valid location only lifts NOT_AVAILABLE; an active tracking mode is kept.
        if (!valid) setMode(MapTrackingMode.NOT_AVAILABLE)
        else if (currentMode == MapTrackingMode.NOT_AVAILABLE) setMode(MapTrackingMode.NO_TRACKING)
    }

    fun handleValidityChange(valid: Boolean) = updateLocationState(valid)

    fun handleGeoValidityChange() {
        if (currentMode == MapTrackingMode.PATH_TRACKING) setMode(MapTrackingMode.OUTDOOR_PATH_TRACKING)
        else if (currentMode == MapTrackingMode.OUTDOOR_PATH_TRACKING) setMode(MapTrackingMode.PATH_TRACKING)
    }

    fun stopTracking() {
        // Does nothing unless a tracking mode is active, so NO_TRACKING and NOT_AVAILABLE stay as
        // they are.
        if (isTracking()) setMode(if (locationValid) MapTrackingMode.NO_TRACKING else MapTrackingMode.NOT_AVAILABLE)
    }

    /** Stops tracking and asks the camera to refocus once. */
    fun resetTracking() {
        stopTracking()
        focusReset = true
    }

    /**
     * Returns the flag and clears it, so only the first call after resetTracking sees true.
     */
    fun shouldResetFocus(): Boolean = focusReset.also { focusReset = false }

    fun reset(modes: List<MapTrackingMode> = availableModes) {
        availableModes = modes
        previousMode = MapTrackingMode.NOT_AVAILABLE
        // Writes the fields directly instead of through setMode, so the old mode is not kept as
        // previousMode; omitting modes keeps the current list.
        currentMode = if (locationValid) MapTrackingMode.NO_TRACKING else MapTrackingMode.NOT_AVAILABLE
    }
}
