package com.brabevel.core.map.widget.route

import com.brabevel.core.pathfinding.model.Path

/**
 * Both methods have empty default bodies, so implementers override only the callbacks they need.
 */
interface PTRRouteSummaryFragmentListener {

    /**
     * Notify that a user has clicked on the navigate or dismiss buttons
     */
     fun onRouteSummaryViewAction(action: RouteSummaryAction, routeSummaryFragment: PTRRouteSummaryFragment) {}

     /**
     * Notify that the route summary fragment has displayed a new path.
     * @param path is the newly calculated/displayed path.
     */
     fun onPathDisplayed(path: Path) {}
}
