package com.brabevel.core.map.models.events_listeners

import com.brabevel.core.management.PTRListener
import com.brabevel.core.pathfinding.model.LiveDirection
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.pathfinding.session.PathSessionState

/**
 * The two onPathSession overloads differ only in their second parameter type, Path or
 * PathSessionState. Overriding one leaves the other as its empty default. All callbacks here have
 * empty defaults, so a listener can watch only reroutes or live directions.
 */
interface PathUpdatesEventsListener : PTRListener {

    /**
     * Triggered when an event regarding a path session has been triggered.
     *
     * @param pathSession Instance of the path session that received an update.
     * @param calculatedPath A path calculated when the path session received a path triggered event.
     */
    fun onPathSession(pathSession: PathSession, calculatedPath: Path) {
    }

    /**
     * Triggered when an event regarding a path session has been triggered.
     *
     * @param pathSession Instance of the [PathSession] that received an update.
     * @param state The path session state.
     */
    fun onPathSession(pathSession: PathSession, state: PathSessionState) {
    }

    /**
     * Triggered when an event regarding a path session has been triggered.
     *
     * @param pathSession Instance of the [PathSession] that received an update.
     * @param liveDirection An instance of the [LiveDirection] containing live direction
     * for segment, destination and first upcoming elevator.
     */
    fun onLiveDirectionUpdate(pathSession: PathSession, liveDirection: LiveDirection) {
    }

    /**
     * Triggered when an event regarding a path session has been triggered.
     *
     * @param pathSession Instance of the path session that received an update.
     */
    fun onPathSessionRerouted(pathSession: PathSession) {
    }
}
