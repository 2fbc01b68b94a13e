/*
 * Handles the result of starting a path session for a POI. The POI is highlighted first in every
 * case. With a session and no error, the path is shown and its outcome goes to
 * PathFindingFailureHandler. With an error, the fragment handles it with a retry built by
 * retryShowPathFindingForPoi, listeners hear that loading ended, and onComplete gets the error
 * message. The generic NoPath failure covers whatever remains.
 */
package com.brabevel.core.map.views

import callbacks.PTRCallback
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi

internal class PathFindingSessionCallback(
    private val fragment: PTRMapWidgetFragment,
    private val poi: Poi,
    private val animationType: PTRMapAnimationType,
    private val onComplete: PTRCallback<String?>?,
    private val site: Site,
    private val retryAction: () -> Unit,
) : (PathSession?, PTRBaseError?) -> Unit {
    override fun invoke(session: PathSession?, error: PTRBaseError?) {
        // Highlighting happens before the result is checked, so it applies on success and on
        // failure alike.
        fragment.mapFragment?.highlightPoi(poi)
        if (session != null && error == null) {
            fragment.showPathFindingInternal(
                session, animationType,
                PathFindingFailureHandler(onComplete, fragment, retryAction),
            )
        } else if (error?.let {
                fragment.handlePathSessionError(
                    it,
                    retryShowPathFindingForPoi(fragment, site, poi, animationType, onComplete),
                )
                // Listeners are told loading ended only here; the fallback branch leaves that to
                // the fragment's failure handling.
                fragment.advertise(ShowPathFindingEndLoading(it))
                onComplete?.invoke(it.message)
            } == null) {
            // No session, or no callback received the error
            fragment.handleFailure(
                PTRError.NoPath.apply {
                    // With a null error and a null session, the cause falls back to
                    // CouldntCalculatePathSession.
                    ptrUIError = PTRUIError(error?.cause ?: ErrorCause.CouldntCalculatePathSession).apply {
                        this.errorIntent = ErrorIntent.SHOW_PATH_FINDING
                        setAsPathFindingError(retryAction)
                    }
                },
                onComplete ?: PathFindingNoOpStringCallback,
            )
        }
    }
}
