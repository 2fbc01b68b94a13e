/*
 * Announces to SearchEventsListener listeners that search is ready for the stored site; listeners
 * of other types are ignored.
 */
package com.brabevel.core.map.views.search

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.events_listeners.SearchEventsListener

internal class SearchSiteReadyAction(
    private val site: Site
) : (PTRListener) -> Unit {

    override fun invoke(it: PTRListener) {
        (it as? SearchEventsListener)?.onSearchEventSearchReady(site)
    }

}
