/*
 * Shows a new list of search results in the fragment and jumps the list back to its top.
 */
package com.brabevel.core.map.views.search

import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.SearchBinding

internal class SearchResultsAction(
    private val binding: SearchBinding,
    private val fragment: SearchFragment
) : (List<SearchItemViewModel>) -> Unit {

    override fun invoke(data: List<SearchItemViewModel>) {
        // needsForcedSearch acts as a one-shot latch: the first delivery sets it and, when the
        // widget is a PTRMapWidgetFragment with a site, advertises that search is ready. The latch
        // is set even without a site, so later deliveries never retry the ready event.
        if (!fragment.needsForcedSearch) {
            fragment.needsForcedSearch = true

            fragment.ptrMapWidget
                ?.get()
                ?.let { objWidget -> (objWidget as? PTRMapWidgetFragment)?.site }
                ?.let { site ->
                    (fragment.ptrMapWidget?.get() as? PTRMapWidgetFragment)
                        ?.advertise(SearchSiteReadyAction(site))
                }
        }

        fragment.showData(data)
        // A duration of zero moves to the first row at offset 0 without animation.
        binding.searchList.smoothScrollToPositionFromTop(0, 0, 0)
    }
}
