package com.brabevel.core.map.views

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
    mapWidgetFragment.ptrMapWidgetDataManager.getPoiByIdentifierInSite(
        siteId,
        destinationIdentifier,
        showPathFindingSessionCallback(
            siteId, mapAnimation, mapWidgetFragment,
            destinationIdentifier, retryAction, handler
        )
    )
}
