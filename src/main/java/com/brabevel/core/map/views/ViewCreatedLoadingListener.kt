/*
 * Per-listener action that tells a MapWidgetEventsListener that loading has started; other
 * listener types are skipped.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal object ViewCreatedLoadingListener : (PTRListener) -> Unit {
	override operator fun invoke(it: PTRListener) {
		(it as? MapWidgetEventsListener)?.onDidStartLoading()
	}
}
