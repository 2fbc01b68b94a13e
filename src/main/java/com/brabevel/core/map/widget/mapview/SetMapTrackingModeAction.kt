/*
 * An action called as a function: it stores the new tracking mode in the fragment's handler, then
 * schedules a SetMapTrackingModeRunnable with the coordinator through executeOnMain.
 */
package com.brabevel.core.map.widget.mapview

import com.brabevel.core.map.widget.maptrackingmode.MapTrackingMode

internal class SetMapTrackingModeAction(
        val mapFragment: PTRMapFragment,
        val newTrackingMode: MapTrackingMode,
        val shouldZoomToPosition: Boolean,
        val zoomScale: Float
) : () -> Unit?
{

    override fun invoke(): Unit? {

        mapFragment.mapTrackingModeHandler?.setCurrentMapTrackingMode(newTrackingMode)
        // With no coordinator this returns null and schedules nothing, but the handler update
        // above has already happened.
        return mapFragment.mapTrackingModeCoordinator?.let {
            mapFragment.executor.executeOnMain (
                    SetMapTrackingModeRunnable(it, this)
            )
            Unit
        }
    }
}
