/*
 * Maps item events from the expandable search list to actions by numeric event type: 0 opens
 * details for a POI, 1 expands one group and collapses the rest, 2 collapses a group and hides the
 * collapse control. Any other event type does nothing.
 */
package com.brabevel.core.map.views.search

import android.view.View
import com.brabevel.core.map.helpers.extensions.setViewVisible
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.search.adapters.ExpandableSearchListAdapter
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.SearchBinding

class SearchItemEventHandler(
    private val binding: SearchBinding,
    private val fragment: SearchFragment
) : ExpandableSearchListAdapter.ItemEventListener {

    override fun onEvent(item: SearchItemViewModel, eventType: Int, position: Int?, view: View?) {
        when (eventType) {
            0 -> {
                // A group stands in for its first child POI; a group without children, a
                // PoiViewModel without a poi, or any other item type returns without opening
                // anything.
                val poi = when (item) {
                    is SearchItemViewModel.PoiGroupViewModel -> {
                        if (item.childPois.isEmpty()) {
                            Plog.w("No child pois for the Poi Group, we can't perform poi click")
                            return
                        }
                        item.childPois[0]
                    }
                    is SearchItemViewModel.PoiViewModel -> {
                        item.poi ?: run {
                            Plog.w("Poi could not be retrieved from PoiViewModel.")
                            return
                        }
                    }
                    else -> {
                        return
                    }
                }
                // Any null link in this chain, such as a widget that is not a PTRMapWidgetFragment
                // or no details returned, silently drops the click.
                fragment.ptrMapWidget
                    ?.get()
                    ?.let { it as? PTRMapWidgetFragment }
                    ?.mapFragment
                    ?.mapDataWorker
                    ?.getPoiDetails(poi)
                    ?.let(fragment::onPoiClickedFromSearchResults)
            }
            1 -> {
                // Collapses every group except position, e.g. with 3 groups and position 1, groups
                // 0 and 2 collapse; a null position collapses all and expands none.
                for (groupIndex in 0 until fragment.searchAdapter.items.size) {
                    if (position == null || groupIndex != position) {
                        binding.searchList.collapseGroup(groupIndex)
                    }
                }
                position?.let(binding.searchList::expandGroup)
            }
            2 -> {
                position?.let(binding.searchList::collapseGroup)
                setViewVisible(binding.collapsePoiGroup, false)
            }
        }
    }
}
