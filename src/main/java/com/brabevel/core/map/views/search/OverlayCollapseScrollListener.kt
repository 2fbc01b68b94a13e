/*
 * Drives the visibility of the collapse-group control from the search list's scroll events, and
 * drops focus and keyboard when the user starts dragging. Each onScroll call recomputes visibility
 * in steps that override one another: first whether any group is expanded, then each visible row
 * in turn, then the bottom-of-list check, which has the last word.
 */
package com.brabevel.core.map.views.search

import android.widget.AbsListView
import com.brabevel.core.map.helpers.extensions.setViewVisible
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.poi.models.Poi

class OverlayCollapseScrollListener(
    private val fragment: SearchFragment
) : AbsListView.OnScrollListener {

    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
        // Only a finger-driven scroll clears focus and hides the keyboard; fling and idle states
        // are ignored.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            fragment.searchBinding?.searchViewEt?.clearFocus()
            fragment.hideKeyboard()
        }
    }

    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        // With no rows or nothing visible, the control keeps whatever visibility it had.
        if (totalItemCount != 0 && visibleItemCount != 0) {
            val indexOfCurrentlyExpandedGroup = fragment.searchAdapter.items.indexOfFirst(SearchItemViewModel::isExpanded)
            fragment.searchBinding?.apply { 
                if (indexOfCurrentlyExpandedGroup == -1) {
                    setViewVisible(collapsePoiGroup, false)
                } else {
                    setViewVisible(collapsePoiGroup, true)
                }
                // The range runs one past visibleItemCount, so the row just below the screen is
                // read too, and the last row read decides: for example, a trailing group header
                // hides the control unless that group is expanded.
                for (index in 0 until visibleItemCount + 1) {
                    val item = searchList.getItemAtPosition(firstVisibleItem + index)
                    if (item is Poi) {
                        setViewVisible(collapsePoiGroup, true)
                    } else {
                        setViewVisible(collapsePoiGroup, false)
                    }

                    if (item is SearchItemViewModel.PoiGroupViewModel && item.isExpanded) {
                        setViewVisible(collapsePoiGroup, true)
                    }
                }

                if (!searchList.canScrollVertically(1)) {
                    // stop collapsing as we have reached the bottom of the list
                    setViewVisible(collapsePoiGroup, false)
                }
            }
        }
    }
}
