/*
 * Applies a tracking-mode change requested by a SetMapTrackingModeAction. The new mode is stored
 * on the coordinator and applied to the map canvas. Fragment listeners are told the old and new
 * modes only when the mode really changed.
 */
package com.brabevel.core.map.widget.mapview

import com.brabevel.core.map.widget.maptrackingmode.MapTrackingMode

internal class SetMapTrackingModeRunnable(private val coordinator: MapTrackingModeCoordinator, private val action: SetMapTrackingModeAction) : Runnable {
    override fun run() {
        // For any mode other than NO_TRACKING, the canvas is set to NO_TRACKING before the
        // optional slide to the last calculated location at the action's zoom scale, and gets the
        // new mode afterwards; with no known location the slide is skipped.
        if (action.newTrackingMode != MapTrackingMode.NO_TRACKING) {
            action.mapFragment.mapCanvas.setMapMode(MapTrackingMode.NO_TRACKING)

            if (action.shouldZoomToPosition) {
                action.mapFragment.mapLocationUpdateHandler?.lastCalculatedLocation?.let {
                    action.mapFragment.mapCanvas.slideToAndCenterWithScale(it.x, it.y, action.zoomScale)
                }
            }
        }

        val oldTrackingMode = coordinator.mapTrackingMode

        coordinator.mapTrackingMode = action.newTrackingMode
        action.mapFragment.mapCanvas.setMapMode(coordinator.mapTrackingMode)

        // Requesting the mode already set still reapplies it to the canvas, but notifies no
        // listener.
        if (oldTrackingMode != action.newTrackingMode) {
            action.mapFragment.advertise({
                it.onMapTrackingModeChangedTo(action.mapFragment, oldTrackingMode, action.newTrackingMode)
            })
        }
    }
}
