/*
 * Tells a listener that loading ended without an error, if it is a MapWidgetEventsListener.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal val endLoadingWithoutErrorForPoi: (PTRListener) -> Unit = { listener ->
    (listener as? MapWidgetEventsListener)?.onDidEndLoading(null)
}
