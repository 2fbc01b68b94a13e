/*
 * Declares the callbacks a map widget sends for loading progress, failures, shown components and
 * pathfinding display; no member has a default body, so implementers must define all seven.
 */
package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.PtrDataLoadState
import com.brabevel.core.map.models.PTRError

interface MapWidgetEventsListener : PTRListener {

    fun onDidStartLoading()

    fun onDidShowComponents(callback: (() -> Unit)? = null)

    fun onDidEndLoading(message: String? = null)

    fun onFailure(error: PTRError)

    fun onMapLoadStateUpdate(state: PtrDataLoadState)

    fun onMapWidgetWillDismissPathfinding()

    fun onMapWidgetWillDisplayPathfinding()
}
