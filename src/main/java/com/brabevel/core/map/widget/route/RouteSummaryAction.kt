/*
 * Which route summary button was pressed, each carrying the optional path session it concerns.
 */
package com.brabevel.core.map.widget.route

import com.brabevel.core.pathfinding.session.PathSession

sealed class RouteSummaryAction {

    data class Navigate(val pathSession: PathSession?): RouteSummaryAction()

    data class Dismiss(val pathSession: PathSession?): RouteSummaryAction()
}
