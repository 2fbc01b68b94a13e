/*
 * Delivers a building tap to listeners. It is applied once per listener, and only map event
 * listeners receive the fragment and the tapped building.
 */
package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.models.Building
import com.brabevel.core.map.models.events_listeners.MapEventsListener
import com.brabevel.core.map.views.PTRMapFragment

internal class MapBuildingTapDispatch(
    private val fragment: PTRMapFragment,
    private val building: Building
) : CallbackTypes.ListenerAction {
    override fun invoke(listener: PTRListener) {
        // Other listener kinds are skipped silently.
        if (listener is MapEventsListener) {
            listener.mapDidReceiveTapOnBuilding(fragment, building)
        }
    }
}
