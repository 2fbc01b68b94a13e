/*
 * Completion step after a level has been shown while focusing on a coordinate. A non-null error is
 * wrapped as a no-level failure at the Level stage, together with function, and goes to the
 * fragment's failure handler. On success, a zoom task for the coordinate is handed to the
 * fragment's ready-task handler and the end of loading is advertised.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorIntent

internal class FocusOnCoordinateOnError(
    private val fragment: PTRMapWidgetFragment,
    private val callback: ((String?) -> Unit)?,
    private val function: () -> Unit,
    private val latitude: Double,
    private val longitude: Double,
) : (PTRBaseError?) -> Unit {
    override fun invoke(e: PTRBaseError?) {
        if (e != null) {
            val ptrError = PTRError.NoLevel.apply {
                ptrUIError = PTRUIError(e.cause).apply {
                    errorIntent = ErrorIntent.SHOW_LEVEL
                    setAsShowApiError(SHOW_API_STAGES.Level, function)
                }
            }
            fragment.handleFailure(ptrError, callback)
            // Returning here means a failure never advertises the end of loading from this class.
            return
        }
        fragment.obReadyTaskHandler.handle(
            task = FocusOnCoordinateZoom(
                fragment = fragment,
                latitude = latitude,
                longitude = longitude,
                callback = callback
            )
        )
        // This is advertised once the zoom task has been handed over and does not wait for the
        // zoom's own callback.
        fragment.advertise(FocusOnCoordinateEndLoading)
    }
}
