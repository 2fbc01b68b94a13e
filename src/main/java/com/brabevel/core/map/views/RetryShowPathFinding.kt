/*
 * Builds a retry action that calls showPathFinding again with the same site id and destination
 * identifier.
 */
package com.brabevel.core.map.views

internal fun retryShowPathFinding(
    siteId: Int,
    mapAnimation: PTRMapAnimationType,
    mapWidgetFragment: PTRMapWidgetFragment,
    destinationIdentifier: String,
    handler: ((String?) -> Unit)?
) = { mapWidgetFragment.showPathFinding(siteId, destinationIdentifier, mapAnimation, handler) }
