/*
 * Listener action that reports the end of loading with a null message to MapWidgetEventsListener
 * instances and skips all others.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

val showPathFindingEndLoadingNull = { it: PTRListener -> (it as? MapWidgetEventsListener)?.onDidEndLoading(null); Unit }
