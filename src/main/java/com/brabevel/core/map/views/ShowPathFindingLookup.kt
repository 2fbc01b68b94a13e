/*
 * Lookup step of path finding. It asks the data manager for the POI that matches the site and
 * external identifiers. It then passes the session, POI, site and error to a ShowPathFindingResult
 * built from the stored arguments.
 */
package com.brabevel.core.map.views

import com.brabevel.core.pathfinding.session.PathSession

class ShowPathFindingLookup(private val fragment: PTRMapWidgetFragment,
                            private val siteIdentifier: String,
                            private val poiIdentifier: String,
                            private val callback: ((String?) -> Unit)?,
                            private val type: PTRMapAnimationType,
                            private val function: () -> Unit
) : () -> Unit {
    override fun invoke() {
        val onResult = ShowPathFindingResult(fragment, callback, type, function, siteIdentifier, poiIdentifier)
        fragment.ptrMapWidgetDataManager.getPoiBySiteAndExternalIdentifier(siteIdentifier, poiIdentifier) { session, poi, site, error ->
            onResult(session as PathSession?, poi as com.brabevel.core.poi.models.Poi?, site as com.brabevel.core.management.models.Site?, error)
        }
    }
}
