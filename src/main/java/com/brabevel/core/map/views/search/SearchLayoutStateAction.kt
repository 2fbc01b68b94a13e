/*
 * Reports the fragment's layoutState to SearchEventsListener listeners; the state is read when the
 * action runs, not when it is created.
 */
package com.brabevel.core.map.views.search

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.SearchEventsListener

internal class SearchLayoutStateAction(
    private val fragment: SearchFragment
) : (PTRListener) -> Unit {

    override fun invoke(it: PTRListener) {
        (it as? SearchEventsListener)?.onSearchEventLayoutStateChange(fragment.layoutState)
    }

}
