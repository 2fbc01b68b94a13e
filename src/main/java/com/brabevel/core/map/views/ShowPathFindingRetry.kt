/*
 * Retry action that restarts path finding from the start by calling showPathFinding again with the
 * stored site and POI identifiers, animation type and callback.
 */
package com.brabevel.core.map.views

class ShowPathFindingRetry(private val fragment: PTRMapWidgetFragment,
                           private val siteIdentifier: String,
                           private val poiIdentifier: String,
                           private val type: PTRMapAnimationType,
                           private val callback: ((String?) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        fragment.showPathFinding(siteIdentifier, poiIdentifier, type, callback)
    }
}
