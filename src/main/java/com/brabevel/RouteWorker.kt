package com.brabevel

import com.brabevel.core.management.Pointr
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.poi.models.Poi
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Calculates routes to a poi from the user's position off the UI thread: a path for the route
 * summary, or a path session for navigation. A new request or clearRoute cancels the one running.
 */
class RouteWorker {
    private val executor = Executors.newSingleThreadExecutor()
    @Volatile private var running: Future<*>? = null
    @Volatile private var cancelled = false
    @Volatile private var calculating = false
    @Volatile private var generation = 0

    fun isCancelled(): Boolean = cancelled
    fun isCalculating(): Boolean = calculating

    fun clearRoute() {
        cancelled = true
        running?.cancel(true)
        running = null
    }

    fun calculateRoute(widget: PTRMapWidgetFragment, poi: Poi, callback: (PTRBaseError?, Path?) -> Unit) =
        submit { done ->
            val pathManager = Pointr.getPointr()?.pathManager
            if (pathManager == null) return@submit callback(PTRBaseError(ErrorCause.PathManagerNotReady), null)
            val path = pathManager.calculatePath(listOf(poi))
            done()
            if (path == null) callback(PTRBaseError(ErrorCause.CouldntCalculatePath), null) else callback(null, path)
        }

    fun createPathSession(widget: PTRMapWidgetFragment, poi: Poi, callback: (PTRBaseError?, PathSession?) -> Unit) =
        submit { done ->
            val pathManager = Pointr.getPointr()?.pathManager
            if (pathManager == null) return@submit callback(PTRBaseError(ErrorCause.PathManagerNotReady), null)
            val session = pathManager.startPathSession(listOf(poi))
            done()
            if (session == null) callback(PTRBaseError(ErrorCause.CouldntCalculatePathSession), null) else callback(null, session)
        }

    /** [task] gets a step that clears the calculating flag unless a newer request has been submitted. */
    private fun submit(task: (done: () -> Unit) -> Unit) {
        running?.cancel(true)
        cancelled = false
        calculating = true
        val gen = ++generation
        val done = { if (generation == gen) calculating = false }
        running = executor.submit { try { task(done) } finally { done() } }
    }
}
