package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapEventsListener

/**
 * 1. Cast the listener to type MapEventsListener
 * 2. If not null, notify it that the map did end loading
 */
internal fun PTRMapFragmentStartFragmentReadyListener(fragment: PTRMapFragment): (PTRListener) -> Unit = Fun@{ corePointrManager: PTRListener ->

    // check if the interface is implemented
    val listener = corePointrManager as? MapEventsListener

    // Only MapEventsListener implementations are told that loading ended.
    listener?.mapDidEndLoading(fragment)
}
