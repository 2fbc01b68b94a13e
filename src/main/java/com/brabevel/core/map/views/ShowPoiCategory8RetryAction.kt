package com.brabevel.core.map.views

import callbacks.StateReducer

/**
 * Retry restarts the whole flow from the site index through showSite.
 */
internal class ShowPoiCategory8RetryAction(private val siteIndex: Int, private val type: PTRMapAnimationType, private val fragment: PTRMapWidgetFragment, private val onComplete: StateReducer<String?, Unit>) : () -> Unit {
    override fun invoke() {
        fragment.showSite(siteIndex, type, onComplete)
    }
}
