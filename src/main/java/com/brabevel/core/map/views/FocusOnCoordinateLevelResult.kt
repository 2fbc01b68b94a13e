/*
 * Runs after a level lookup for a coordinate has finished. It first advertises the start of
 * loading, then either reports a no-level failure or shows the level and chains
 * FocusOnCoordinateOnError. Any error, or a missing level, building or site, takes the failure
 * path. Otherwise the level is shown with waitOnGeoJSON set to true, and the latitude and
 * longitude are passed on for the later zoom.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent

internal class FocusOnCoordinateLevelResult(
    private val fragment: PTRMapWidgetFragment,
    private val error: PTRBaseError?,
    private val level: Level?,
    private val building: Building?,
    private val site: Site?,
    private val callback: ((String?) -> Unit)?,
    private val animationType: PTRMapAnimationType,
    private val function: () -> Unit,
    private val latitude: Double,
    private val longitude: Double,
): () -> Unit {
    override fun invoke() {
        fragment.advertise(FocusOnCoordinateListenerStart)
        if (error != null || level == null || building == null || site == null) {
            val ptrError = PTRError.NoLevel.apply {
                // When no error was given, for example because only the site is null, the cause
                // falls back to CouldntFetchLevel.
                ptrUIError = PTRUIError(error?.cause ?: ErrorCause.CouldntFetchLevel).apply {
                    errorIntent = ErrorIntent.SHOW_LEVEL
                    // A null site marks the Site stage and every other failure marks the Level
                    // stage; function is passed along in both cases.
                    setAsShowApiError(if (site == null) SHOW_API_STAGES.Site else SHOW_API_STAGES.Level, function)
                }
            }
            fragment.handleFailure(ptrError, callback)
            // The early return keeps showLevelInternal from being reached with null fields.
            return
        }
        fragment.showLevelInternal(
            level = level,
            animationType = animationType,
            waitOnGeoJSON = true,
            callback = FocusOnCoordinateOnError(
                fragment = fragment,
                callback = callback,
                function = function,
                latitude = latitude,
                longitude = longitude
            )
        )
    }

}
