package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

/**
 * A function that takes ending error and return a function to end loading, invoking it will invoke the end loading call back.
 */
internal fun endLoadingListener(error: PTRBaseError): (PTRListener) -> Unit =
    { listener: PTRListener ->
        (listener as? MapWidgetEventsListener)?.onDidEndLoading(error.message)
    }
