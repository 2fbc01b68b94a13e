package com.brabevel.core.map.views

/**
 * A function that takes needed params and returns a function which hands the task of finding a path
 * to [PTRMapWidgetFragment.pendingTasks].
 */
internal fun showPathFindingTask(
    siteId: Int,
    mapAnimation: PTRMapAnimationType,
    mapWidgetFragment: PTRMapWidgetFragment,
    destinationIdentifier: String,
    retryAction: () -> Unit,
    handler: ((String?) -> Unit)?
) = {
    mapWidgetFragment.pendingTasks.handle(
        lookupPoiForPathFinding(
            siteId,
            mapAnimation,
            mapWidgetFragment,
            destinationIdentifier,
            retryAction,
            handler
        )
    )
}
