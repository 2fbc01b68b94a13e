/*
 * Tells a listener that loading began, calling onDidStartLoading only on MapWidgetEventsListener
 * instances.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal val notifyMapWidgetStartLoading = { listener: PTRListener ->
    (listener as? MapWidgetEventsListener)?.onDidStartLoading()
}
