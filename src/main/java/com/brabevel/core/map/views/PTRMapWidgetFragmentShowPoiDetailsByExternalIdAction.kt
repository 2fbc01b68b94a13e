/*
 * Looks up a POI by its site identifier and POI identifier. The site, POI and error are then
 * handed to the unknown-origin result handler, which either shows the POI or reports a failure.
 */
package com.brabevel.core.map.views

internal class PTRMapWidgetFragmentShowPoiDetailsByExternalIdAction(
    private val type: PTRMapAnimationType,
    private val fragment: PTRMapWidgetFragment,
    private val siteIdentifier: String,
    private val identifier: String,
    private val function: () -> Unit,
    private val callback: ((String?) -> Unit)?
) : () -> Unit {
    override operator fun invoke() {
        // The stored function goes to the handler unchanged, and the handler attaches it to any
        // failure it reports.
        this.fragment.ptrMapWidgetDataManager.getPoiBySiteIdentifier(
            this.siteIdentifier,
            this.identifier
        ) { site, poi, error ->
            PTRMapWidgetFragmentShowPoiDetailsUnknownOriginResultHandler(this.fragment, callback, this.type, this.function)
                .invoke(site, poi as com.brabevel.core.poi.models.Poi?, error)
        }
    }
}
