/*
 * Signals the start of loading to map widget listeners; the safe cast skips other listener types.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal val notifyPathFindingStarted: (PTRListener) -> Unit = { listener ->
    (listener as? MapWidgetEventsListener)?.onDidStartLoading()
}
