/*
 * After a POI fetch, either starts a path session to that POI or reports the fetch error with a
 * null session.
 */
package com.brabevel

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.poi.models.Poi

internal class PoiPathRequest(
    private val router: MapWidgetDataManager,
    private val callback: CallbackTypes.PathSessionAction
) : CallbackTypes.SitePoiErrorAction {
    override fun invoke(site: Site?, item: Any?, error: PTRBaseError?) {
        val poi = item as Poi?
        if (error != null) {
            callback.invoke(null, poi, site, error)
        } else {
            // With no error, item must be a non-null Poi. PoiPathCallback then reattaches the POI
            // and site to the session result.
            router.startPathSession(poi!!, PoiPathCallback(callback, poi, site))
        }
    }
}
