/*
 * Carries one typed search text to listeners; only SearchEventsListener instances receive
 * onSearchInput, others fall through the safe cast.
 */
package com.brabevel.core.map.views.search

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.SearchEventsListener

internal class SearchInputAction(
    private val text: String
) : (PTRListener) -> Unit {

    override fun invoke(it: PTRListener) {
        (it as? SearchEventsListener)?.onSearchInput(text)
    }

}
