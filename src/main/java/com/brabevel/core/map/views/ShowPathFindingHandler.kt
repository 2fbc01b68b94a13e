/*
 * Task that queues a ShowPathFindingLookup, built from all the stored arguments, on the fragment's
 * pendingTasks. The site and POI lookup therefore runs when pendingTasks handles it. Its result is
 * whatever handle returns.
 */
package com.brabevel.core.map.views

class ShowPathFindingHandler(private val fragment: PTRMapWidgetFragment,
                             private val siteIdentifier: String,
                             private val poiIdentifier: String,
                             private val callback: ((String?) -> Unit)?,
                             private val type: PTRMapAnimationType,
                             private val function: () -> Unit
) : () -> Unit? {
    override fun invoke() = fragment.pendingTasks.handle(ShowPathFindingLookup(fragment, siteIdentifier, poiIdentifier, callback, type, function))
}
