/*
 * Starts a path session for a POI and hands the session and error it gets back to
 * PathFindingSessionCallback. That callback shows the path or reports the failure. Being a
 * no-argument function, the action can be stored and invoked later.
 */
package com.brabevel.core.map.views

import callbacks.PTRCallback
import com.brabevel.core.management.models.Site
import com.brabevel.core.poi.models.Poi

internal class PathFindingPoiAction(
    private val fragment: PTRMapWidgetFragment,
    private val poi: Poi,
    private val animationType: PTRMapAnimationType,
    private val onComplete: PTRCallback<String?>?,
    private val site: Site,
    private val retryAction: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        val onSession = PathFindingSessionCallback(
            fragment, poi, animationType, onComplete, site,
            retryAction,
        )
        // The session is cast to the nullable PathSession type the session callback expects, so a
        // null session still reaches it.
        fragment.ptrMapWidgetDataManager.startPathSession(poi) { session, error ->
            onSession(session as com.brabevel.core.pathfinding.session.PathSession?, error)
        }
    }
}
