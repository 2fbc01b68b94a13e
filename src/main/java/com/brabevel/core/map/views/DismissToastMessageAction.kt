/*
 * Listener action that reports the stored toast model as dismissed to the given listener, but only
 * if it handles toast message events.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.models.events_listeners.ToastMessageEventsListener

internal class DismissToastMessageAction(val model: ToastMessageModel) : (PTRListener) -> Unit {
    override fun invoke(it: PTRListener) {
        (it as? ToastMessageEventsListener)?.onToastMessageDismissed(model)
    }

}
