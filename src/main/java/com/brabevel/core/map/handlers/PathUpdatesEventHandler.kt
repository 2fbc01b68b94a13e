package com.brabevel.core.map.handlers

import com.brabevel.core.map.models.events_listeners.PathUpdatesEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment

/**
 * The widget's default path updates handler; a host replaces it to follow path sessions.
 */
internal open class PathUpdatesEventHandler(val mapWidgetFragment: PTRMapWidgetFragment) : PathUpdatesEventsListener
