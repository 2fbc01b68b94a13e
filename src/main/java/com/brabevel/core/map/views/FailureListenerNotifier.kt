/*
 * Reports a failure to a MapWidgetEventsListener. It calls onFailure with the error, then
 * onDidEndLoading with the UI error message, falling back to the analytics description when there
 * is no message.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.getAnalyticsDescription
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal class FailureListenerNotifier(private val ptrError: PTRError) : (PTRListener) -> Unit {

    override fun invoke(ptrListener: PTRListener) {
        val listener = ptrListener as? MapWidgetEventsListener
        listener?.onFailure(ptrError)
        listener?.onDidEndLoading(ptrError.ptrUIError?.message
                ?: ptrError.getAnalyticsDescription())
    }

}
