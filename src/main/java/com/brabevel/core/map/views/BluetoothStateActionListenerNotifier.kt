/*
 * Forwards the stored error to onFailure only when the listener is a MapWidgetEventsListener;
 * other listener types are skipped silently.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal class BluetoothStateActionListenerNotifier(private val error: PTRError): (PTRListener) -> Unit {

    override fun invoke(it: PTRListener) {
        (it as? MapWidgetEventsListener)?.onFailure(error)
    }

}
