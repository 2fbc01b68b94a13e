/*
 * After a site lookup, looks up a POI in that site using the message as its internal identifier. A
 * site error is forwarded with a null site and POI.
 */
package com.brabevel

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.poi.models.Poi

internal class SiteLocationCallback(
    private val router: MapWidgetDataManager,
    private val message: String,
    private val callback: CallbackTypes.SitePoiErrorAction
) : Function2<Site?, PTRBaseError?, Unit> {
    override fun invoke(site: Site?, error: PTRBaseError?) {
        if (error != null) {
            callback.invoke(null, null as Poi?, error)
        } else {
            // The same callback receives the POI fetch result, so it handles both failure stages.
            router.fetchPoiByInternalIdentifier(site, message, callback)
        }
    }
}
