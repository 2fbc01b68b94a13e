package com.brabevel.core.map.views

import com.brabevel.core.analytics.model.PTRPoiEventOrigin
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.models.error.ErrorIntent
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi

internal fun showPathFindingSessionCallback(
    siteId: Int,
    mapAnimation: PTRMapAnimationType,
    mapWidgetFragment: PTRMapWidgetFragment,
    destinationIdentifier: String,
    retryAction: () -> Unit,
    handler: ((String?) -> Unit)?
) = { session: PathSession?, destinationPoi: Poi?, site: Site?, error: PTRBaseError? ->
    /*
     * There are different results while searching for a path, and they need to be handled differently;
     *  1- When the site, poi and path session are all available without error.
     *  2- When the site and poi are found but the path session is not available.
     *  3- When the site or the poi could not be found.
     */

    // Successful, we have the path session we need so everything is good!
    if (error == null && site != null && destinationPoi != null && session != null) {

        // Runs only when everything resolved; if there is no map fragment, highlighting is skipped
        // but the path is still shown.
        mapWidgetFragment.mapFragment?.highlightPoi(destinationPoi)

        // Errors reported later by the session go through pathSessionErrorCallback, which offers
        // retryAction.
        mapWidgetFragment.showPathFindingInternal(
            session,
            mapAnimation,
            pathSessionErrorCallback(handler, mapWidgetFragment, retryAction)
        )
    }
    // Site and poi found, but no path session: show the poi instead.
    else if (site != null && destinationPoi != null) {
        // Reached when site and poi exist but the session is null or an error came back, so the
        // poi is shown instead.
        mapWidgetFragment.showPoiDetails(
            destinationPoi,
            mapAnimation,
            PTRPoiEventOrigin.Unknown,
            onComplete = ignoreMessageOnPoiDetails
        )

        // A missing session with no error still yields PathSessionFailed, so listeners and the
        // handler always get a message.
        val ptrError = error ?: PTRBaseError(ErrorCause.PathSessionFailed)

        // Retrying here repeats the whole lookup by siteId and destinationIdentifier.
        mapWidgetFragment.handlePathSessionError(
            ptrError,
            retryShowPathFinding(siteId, mapAnimation, mapWidgetFragment, destinationIdentifier, handler)
        )

        // Listeners are told loading ended before the caller's handler receives the same message.
        mapWidgetFragment.advertise(endLoadingListener(ptrError))

        handler?.invoke(ptrError.message)
    }
    // Unsuccessful, some errors that require updating the UI.
    else {
        mapWidgetFragment.handleFailure(
            PTRError.NoPoi.also {
                it.ptrUIError =
                    PTRUIError(error?.cause ?: ErrorCause.CouldntFetchPathSession).also { uiError ->
                        uiError.errorIntent = ErrorIntent.SHOW_PATH_FINDING
                        // The stage is Site when the site is missing, otherwise Poi.
                        uiError.setAsShowApiError(
                            if (site == null) SHOW_API_STAGES.Site else SHOW_API_STAGES.Poi,
                            retryAction
                        )
                    }
            },
            handler ?: ignoreMessageOnFailure
        )
    }
}
