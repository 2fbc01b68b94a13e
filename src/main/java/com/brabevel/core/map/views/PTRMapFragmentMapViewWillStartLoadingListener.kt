/*
 * Creates a notifier that tells a core listener the map started loading, but only when that
 * listener implements MapEventsListener; other listeners are skipped.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapEventsListener

internal fun PTRMapFragmentMapViewWillStartLoadingListener(fragment: PTRMapFragment): (PTRListener) -> Unit = {
    corePointrManager: PTRListener ->

    // check if the interface is implemented
    val listener = corePointrManager as? MapEventsListener

    listener?.mapDidStartLoading(fragment)
}
