/*
 * Chooses what to show once the site and POI lookup returns. If there is no error and the session,
 * POI and site are all present, it highlights the POI and starts path display. If the site and POI
 * are present but the session is missing or an error came back, it shows POI details instead and
 * reports a path-session error that offers a retry. In every other case, it reports a missing-POI
 * failure.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi

class ShowPathFindingResult(private val fragment: PTRMapWidgetFragment,
                            private val callback: ((String?) -> Unit)?,
                            private val type: PTRMapAnimationType,
                            private val function: () -> Unit,
                            private val siteIdentifier: String,
                            private val poiIdentifier: String
) : (PathSession?, Poi?, Site?, PTRBaseError?) -> Unit {
    override fun invoke(pathSession: PathSession?, poi: Poi?, site: Site?, it: PTRBaseError?) {
        // Example: error null and site and poi found, but session null, so this check fails and
        // the next branch runs.
        if (it == null && site != null && poi != null && pathSession != null) {
            fragment.mapFragment?.highlightPoi(poi)
            fragment.showPathFindingInternal(pathSession, type, ShowPathFindingFailureHandler(callback, fragment, function))
        } else if (site != null && poi != null) {
            // Poi was found but no path: fall back to showing the poi details
            fragment.showPoiDetails(poi, type, com.brabevel.core.analytics.model.PTRPoiEventOrigin.Unknown, onComplete = showPathFindingNoopStringTwo)
            // This branch also runs when the lookup returned an error. If no error came back, a
            // PathSessionFailed error is made so that listeners and the callback still get a
            // message.
            val error = it ?: PTRBaseError(ErrorCause.PathSessionFailed)
            // The retry reruns the whole showPathFinding flow with the same identifiers, type and
            // callback.
            fragment.handlePathSessionError(error, ShowPathFindingRetry(fragment, siteIdentifier, poiIdentifier, type, callback))
            fragment.advertise(ShowPathFindingEndLoading(error))
            callback?.invoke(error.message)
        } else {
            // The stage is Site when site is null and Poi otherwise. The cause is
            // CouldntFetchPathSession when the lookup gave no error.
            fragment.handleFailure(PTRError.NoPoi.apply { ptrUIError = PTRUIError(it?.cause ?: ErrorCause.CouldntFetchPathSession).apply { errorIntent = ErrorIntent.SHOW_PATH_FINDING; setAsShowApiError(if (site == null) SHOW_API_STAGES.Site else SHOW_API_STAGES.Poi, function) } }, callback ?: showPathFindingNoopString)
        }
    }

}
