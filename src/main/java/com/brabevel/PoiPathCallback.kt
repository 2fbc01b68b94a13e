/*
 * Adapts a two-argument path-session result into the four-argument session action by adding the
 * POI and site captured at construction.
 */
package com.brabevel

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi

internal class PoiPathCallback(
    private val callback: CallbackTypes.PathSessionAction,
    private val poi: Poi,
    private val site: Site?
) : Function2<Any?, PTRBaseError?, Unit> {
    override fun invoke(session: Any?, error: PTRBaseError?) {
        // The session and the error pass through exactly as received.
        callback.invoke(session, poi, site, error)
    }
}
