/*
 * Listener action that tells MapWidgetEventsListener instances that loading has started and skips
 * other listener types.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

val showPathFindingListener = { it: PTRListener -> (it as? MapWidgetEventsListener)?.onDidStartLoading() }
