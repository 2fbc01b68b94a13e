/*
 * Serves as a (Site?, PTRBaseError?) callback that, after a site fetch, either passes the failure
 * on or asks the router for the category in that site.
 */
package com.brabevel

import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.PTRBaseError

/** Looks up the category titled [poiCategoryString] in the fetched site. */
internal class PoiCategoryCallback(
    private val router: MapWidgetDataManager,
    private val poiCategoryString: String,
    private val onComplete: CallbackTypes.SitePoiErrorAction
) : Function2<Site?, PTRBaseError?, Unit> {
    override fun invoke(site: Site?, error: PTRBaseError?) {
        // A null site or any error ends here with a null category. For example, (null, null)
        // reaches onComplete as (null, null, null).
        if (site == null || error != null) {
            onComplete.invoke(site, null, error)
        } else {
            router.getPoiCategory(site, poiCategoryString, onComplete)
        }
    }
}
