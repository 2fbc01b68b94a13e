package com.brabevel

import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.session.PathSession
import java.lang.ref.WeakReference

/** Holds the path the map shows for the current path session. */
class PathWorker(fragment: PTRMapWidgetFragment) {
    private val fragmentRef = WeakReference(fragment)
    var path: Path? = null
        private set

    fun initialize() { path = fragmentRef.get()?.mapFragment?.currentPath }
    fun currentSession(): PathSession? = fragmentRef.get()?.mapFragment?.currentPathSession
    fun awareState(): PathSession? = currentSession()
    fun setCurrentPath(path: Path?) { this.path = path }
    fun renderPath(path: Path) { this.path = path }

    fun clearPath(session: PathSession?) {
        path = null
        fragmentRef.get()?.mapFragment?.setCurrentPathSession(session)
    }
}
