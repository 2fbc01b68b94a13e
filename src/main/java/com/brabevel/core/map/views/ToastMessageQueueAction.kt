/*
 * Per-listener action that delivers one toast model to a ToastMessageEventsListener; other
 * listener types are skipped without error.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.ToastMessageModel
import com.brabevel.core.map.models.events_listeners.ToastMessageEventsListener

internal class ToastMessageQueueAction(private val model: ToastMessageModel) : (PTRListener) -> Unit {
	override operator fun invoke(it: PTRListener) {
		(it as? ToastMessageEventsListener)?.onToastMessage(model)
	}

}
