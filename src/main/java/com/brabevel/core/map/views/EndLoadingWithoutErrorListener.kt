/*
 * Reports that loading finished with a null error to map widget listeners, skipping other listener
 * types.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal val endLoadingWithoutErrorListener: (PTRListener) -> Unit = { listener ->
    (listener as? MapWidgetEventsListener)?.onDidEndLoading(null)
}
