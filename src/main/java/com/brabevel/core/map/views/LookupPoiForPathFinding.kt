package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi

/**
 * A function which takes needed params and return a function,
 * when the function is invoked it will trigger a call to lookup the poi, and will forward all given params
 * to the [showPathFindingSessionCallback]
 */
internal fun lookupPoiForPathFinding(
    siteId: Int,
    mapAnimation: PTRMapAnimationType,
    mapWidgetFragment: PTRMapWidgetFragment,
    destinationIdentifier: String,
    retryAction: () -> Unit,
    handler: ((String?) -> Unit)?
) = {
    val onResult = showPathFindingSessionCallback(
        siteId, mapAnimation, mapWidgetFragment,
        destinationIdentifier, retryAction, handler
    )
    mapWidgetFragment.ptrMapWidgetDataManager.getPoiByIdentifierInSite(
        siteId,
        destinationIdentifier
    ) { session, poi, site, error -> onResult(session as PathSession?, poi as Poi?, site as Site?, error) }
}
