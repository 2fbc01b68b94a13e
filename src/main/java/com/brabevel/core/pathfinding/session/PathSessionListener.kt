package com.brabevel.core.pathfinding.session

import com.brabevel.core.pathfinding.model.LiveDirection
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.util.JniAccess

/**
 * Every callback has an empty default, so implementers override only what they need. Native
 * wrappers call these by name, so renaming or changing a signature silently stops that callback.
 */
interface PathSessionListener {

    /**
     * Callback for an event when a path session's [PathSessionState] changes.
     *
     * See [PathSessionState] for possible states.
     *
     * @param pathSession Current path session
     * @param sessionState Current state of the session.
     */
    @JniAccess(method = ["onPathSessionUpdatedState"], source = ["PathSessionListenerWrapper"])
    fun onPathSessionUpdatedState(pathSession: PathSession, sessionState: PathSessionState) {}


    /**
     * An event triggered every time a [Path] is calculated for the current session.
     *
     * @param pathSession Current path session.
     * @param calculatedPath Current calculated path for the session.
     */
    @JniAccess(method = ["onPathSessionCalculatedPath"], source = ["PathSessionListenerWrapper"])
    fun onPathSessionCalculatedPath(pathSession: PathSession, calculatedPath: Path) {}

    /**
     * An event triggered every time a [LiveDirection] is calculated for the current session.
     *
     * @param pathSession Current path session.
     * @param liveDirection LiveDirection object for the current session.
     */
    @JniAccess(method = ["onPathSessionCalculatedLiveDirection"], source = ["PathSessionListenerWrapper"])
    fun onPathSessionCalculatedLiveDirection(pathSession: PathSession, liveDirection: LiveDirection) {}

    /**
     * Called when the path session is rerouted.
     */
    @JniAccess(method = ["onPathSessionRerouted"], source = ["PathSessionListenerWrapper"])
    fun onPathSessionRerouted(pathSession: PathSession) {}
}
