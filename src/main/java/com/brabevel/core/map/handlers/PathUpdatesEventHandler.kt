/*
 * Feeds path session events into the widget's path finding view. Each update is posted through the
 * widget's executor to the UI thread, and is skipped if the binding or the view is gone by the
 * time it runs. A calculated path fills the navigation footer, and live directions fill the header
 * until the destination is reached. Of the session states, only Arrived is acted on.
 */
package com.brabevel.core.map.handlers

import com.brabevel.core.map.models.events_listeners.PathUpdatesEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.map.views.pathfinding.PathFindingView
import com.brabevel.core.pathfinding.model.LiveDirection
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.pathfinding.session.PathSessionState

/**
 * The widget's default path updates handler: the turn-by-turn view follows the path session (its
 * arrival estimate, its next instruction, the arrival). A host replaces it to follow sessions itself.
 */
internal open class PathUpdatesEventHandler(val mapWidgetFragment: PTRMapWidgetFragment) : PathUpdatesEventsListener {

    override fun onPathSession(pathSession: PathSession, calculatedPath: Path) =
        onPathFindingView { it.binding.navigationFooter.setPathModel(calculatedPath) }

    override fun onLiveDirectionUpdate(pathSession: PathSession, liveDirection: LiveDirection) {
        // Read on the calling thread; it is 0.0 when the session has no current path.
        val minutesLeft = pathSession.currentPath?.travelTimeInMinutes ?: 0.0
        onPathFindingView { if (!it.isDestinationReached) it.setHeaderModel(liveDirection, minutesLeft) }
    }

    override fun onPathSession(pathSession: PathSession, state: PathSessionState) {
        if (state != PathSessionState.Arrived) return
        // Captured before posting, so the view gets the direction that was current at the state
        // change.
        val arrival = pathSession.liveDirection
        onPathFindingView { it.onDestinationReached(arrival) }
    }

    private fun onPathFindingView(update: (PathFindingView) -> Unit) =
        mapWidgetFragment.executor.runOnUiThread { mapWidgetFragment.mapWidgetBinding?.pathFindingView?.let(update) }
}
