/*
 * Models, as a sealed hierarchy, the kinds of path update: a new path, an abort, a failure
 * message, reaching the destination, or a session start.
 */
package com.brabevel.core.map.widget.path

import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.positioning.model.Location

sealed class PathUpdate {

    data class PathUpdated(val path: Path) : PathUpdate()

    object PathAborted : PathUpdate()

    data class PathFailed(val failureMessage: String) : PathUpdate()

    /**
     * The location is nullable, so reaching the destination can be reported without one.
     */
    data class DestinationReached(val poi: Location?) : PathUpdate()

    data class PathSessionStarted(val session: PathSession) : PathUpdate()
}
