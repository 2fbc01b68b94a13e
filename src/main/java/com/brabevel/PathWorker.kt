/*
 * Tracks which path the map shows and relays the events of one path session to the widget.
 * startSession detaches from any earlier session, subscribes, and replays the session's current
 * path and live direction. Each later session callback goes through advertise to those of the
 * widget's listeners that implement PathUpdatesEventsListener. clearPath drops the path and the
 * subscription, then hands a session to the map fragment.
 */
package com.brabevel

import com.brabevel.core.map.models.events_listeners.PathUpdatesEventsListener
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.pathfinding.model.LiveDirection
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.pathfinding.session.PathSessionListener
import com.brabevel.core.pathfinding.session.PathSessionState
import java.lang.ref.WeakReference

/**
 * Holds the path the map shows for the current path session, and follows the session: its paths,
 * live directions and states go to the widget's [PathUpdatesEventsListener]s.
 */
class PathWorker(fragment: PTRMapWidgetFragment) : PathSessionListener {
    /**
     * Held weakly so the worker does not keep the widget alive. Once the widget is collected,
     * lookups and advertise do nothing.
     */
    private val fragmentRef = WeakReference(fragment)
    private var session: PathSession? = null
    var path: Path? = null
        private set

    fun initialize() { path = fragmentRef.get()?.mapFragment?.currentPath }
    fun currentSession(): PathSession? = fragmentRef.get()?.mapFragment?.currentPathSession
    fun awareState(): PathSession? = currentSession()
    fun setCurrentPath(path: Path?) { this.path = path }
    fun renderPath(path: Path) { this.path = path }

    /** Follows [session], starting from its current path and live direction. */
    fun startSession(session: PathSession) {
        // Detaching first stops a replaced session from still delivering events here.
        this.session?.removeListener(this)
        this.session = session
        session.addListener(this)
        // Replays what the session already has, so listeners need not wait for its next callback.
        // With no path yet, only the live direction is sent.
        session.currentPath?.let { onPathSessionCalculatedPath(session, it) }
        onPathSessionCalculatedLiveDirection(session, session.liveDirection)
    }

    fun clearPath(session: PathSession?) {
        path = null
        this.session?.removeListener(this)
        this.session = null
        // The given session, which may be null, becomes the map fragment's current one.
        fragmentRef.get()?.mapFragment?.setCurrentPathSession(session)
    }

    override fun onPathSessionCalculatedPath(pathSession: PathSession, calculatedPath: Path) {
        renderPath(calculatedPath)
        advertise { it.onPathSession(pathSession, calculatedPath) }
    }

    override fun onPathSessionCalculatedLiveDirection(pathSession: PathSession, liveDirection: LiveDirection) =
        advertise { it.onLiveDirectionUpdate(pathSession, liveDirection) }

    override fun onPathSessionUpdatedState(pathSession: PathSession, sessionState: PathSessionState) =
        advertise { it.onPathSession(pathSession, sessionState) }

    override fun onPathSessionRerouted(pathSession: PathSession) = advertise { it.onPathSessionRerouted(pathSession) }

    private fun advertise(event: (PathUpdatesEventsListener) -> Unit) {
        // The safe cast skips listeners of any other type.
        fragmentRef.get()?.advertise { (it as? PathUpdatesEventsListener)?.let(event) }
    }
}
