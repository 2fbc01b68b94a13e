package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.RouteSummaryViewAction
import com.brabevel.core.map.views.route.RouteSummaryView

/**
 * Unlike the other listeners here, this callback takes the action before the view.
 */
interface RouteSummaryEventsListener : PTRListener {

    /**
     * Action performed when an action on the route summary view occurs.
     *
     * @param routeSummaryViewAction The performed action.
     * @param routeSummaryView The view where the action occurred.
     */
    fun onRouteSummaryViewAction(routeSummaryViewAction: RouteSummaryViewAction, routeSummaryView: RouteSummaryView) {

    }
}
