package com.brabevel

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.poi.models.Poi

/**
 * Starts a path session to the fetched POI; hands on session, POI and site, or the error with no
 * session.
 */
internal class SitePoiCallback(
    private val router: MapWidgetDataManager,
    private val onComplete: CallbackTypes.PathSessionAction
) : CallbackTypes.SitePoiErrorAction {
    override fun invoke(site: Site?, item: Any?, error: PTRBaseError?) {
        val poi = item as Poi?
        if (error != null || poi == null) {
            onComplete.invoke(null, poi, site, error)
        } else {
            router.startPathSession(poi, PoiPathCallback(onComplete, poi, site))
        }
    }
}
