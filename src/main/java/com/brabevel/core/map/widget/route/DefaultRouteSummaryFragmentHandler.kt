/*
 * Links the route summary fragment's navigate and dismiss buttons to the map fragment, which it
 * holds weakly so the handler does not keep it alive. Navigate passes the offered path session to
 * the map unless the map already has a current one. Dismiss aborts the offered session only while
 * the map has no current session, so a session already taken up for navigation is left running.
 */
package com.brabevel.core.map.widget.route

import com.brabevel.TaskExecutor
import com.brabevel.core.map.widget.mapview.PTRMapFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.session.PathSession
import java.lang.ref.WeakReference

class DefaultRouteSummaryFragmentHandler(mapFragment: PTRMapFragment) : PTRRouteSummaryFragmentListener {

    /**
     * Reference to the map fragment
     */
    private val mapViewFragment: WeakReference<PTRMapFragment> = WeakReference(mapFragment)

    /**
     * Executor owned by this handler
     */

    private val executor = TaskExecutor(DefaultRouteSummaryFragmentHandler::class.toString())

    /**
     * Cancel operations pending in the executor
     */
    internal fun cancelExecutor() {
        executor.cancel()
    }

    override fun onRouteSummaryViewAction(action: RouteSummaryAction, routeSummaryFragment: PTRRouteSummaryFragment) {
        when (action) {
            is RouteSummaryAction.Navigate -> {
                // The fragment is dismissed before any check, so it closes even when the session
                // is refused below.
                routeSummaryFragment.dismiss()

                // An existing session wins: the offered one is neither installed nor aborted here.
                // If the map fragment has been collected, get() gives null, this check fails, and
                // the safe-call assignment below does nothing.
                if (mapViewFragment.get()?.currentPathSession != null) {
                    return
                }

                if (action.pathSession == null) {
                    Plog.v("PathSession is null, can't start path session")
                } else {
                    mapViewFragment.get()?.currentPathSession = action.pathSession
                }
            }
            is RouteSummaryAction.Dismiss -> {
                Plog.v("RouteSummaryFragment dismissed")
                routeSummaryFragment.dismiss()

                // Also true when the map fragment has been collected, so the offered session is
                // aborted in that case too.
                if (mapViewFragment.get()?.currentPathSession == null) {
                    action.pathSession?.abort()
                }
            }
        }
    }

    override fun onPathDisplayed(path: Path) {}

}
