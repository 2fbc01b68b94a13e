/*
 * Turns path session callbacks into PathUpdate values and passes each one to a PathUpdateListener,
 * tagged with this instance's id. The listener is held weakly, so every delivery is skipped once
 * it has been collected. State changes are dispatched through the TaskExecutor, while calculated
 * paths are forwarded directly on the calling thread.
 */
package com.brabevel.core.map.widget.path

import com.brabevel.TaskExecutor
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.session.PathSession
import com.brabevel.core.pathfinding.session.PathSessionListener
import com.brabevel.core.pathfinding.session.PathSessionState
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger

class PathSessionListenerImpl (
        pathUpdateListener: PathUpdateListener,
        private val executor: TaskExecutor
): PathSessionListener
{
    // The weak reference does not keep the listener alive; after collection get() returns null and
    // updates are dropped silently.
    private val pathUpdateListener: WeakReference<PathUpdateListener> = WeakReference(pathUpdateListener)

    // The shared counter gives each instance a distinct id, for example PATH-1 for the first
    // instance and PATH-2 for the second.
    val id = "PATH-${counter.incrementAndGet()}"


    override fun onPathSessionCalculatedPath(pathSession: PathSession, calculatedPath: Path) {

        // Unlike state changes, this call is not routed through the executor.
        pathUpdateListener.get()?.onPathUpdated(PathUpdate.PathUpdated(calculatedPath), id)
    }

    override fun onPathSessionUpdatedState(pathSession: PathSession, sessionState: PathSessionState) {

        // sessionState is captured now, but currentPath, destination and failureMessage are read
        // only when the task runs.
        executor.execute {
            when (sessionState) {

                PathSessionState.Init -> {
                    pathUpdateListener.get()?.onPathUpdated(PathUpdate.PathSessionStarted(pathSession), id)
                }

                PathSessionState.Active -> {
                    pathSession.currentPath?.let {
                        pathUpdateListener.get()?.onPathUpdated(PathUpdate.PathUpdated(it), id)

                    } ?: run {
                        Plog.w("Path session is active but, path is not available")
                    }

                }

                PathSessionState.Arrived -> {
                    pathUpdateListener.get()?.onPathUpdated(PathUpdate.DestinationReached(pathSession.destination), id)
                }

                PathSessionState.Faded -> {

                    pathSession.currentPath?.let {
                        // This mutates the session's own Path object before reporting it, so
                        // anyone holding the same path sees it as suspended.
                        it.suspended = true
                        pathUpdateListener.get()?.onPathUpdated(PathUpdate.PathUpdated(it), id)
                    } ?: run {
                        Plog.w("Path session is in ${PathSessionState.Faded} state but currentPath for the session is not available")
                    }
                }

                PathSessionState.Aborted -> {
                    pathUpdateListener.get()?.onPathUpdated(PathUpdate.PathAborted, id)
                }

                PathSessionState.Failed -> {

                    // With no failure message, only a warning is logged and the listener gets no
                    // update.
                    pathSession.failureMessage?.let {
                        pathUpdateListener.get()?.onPathUpdated(PathUpdate.PathFailed(it), id)

                    } ?: run {
                        Plog.w("Path session in in ${PathSessionState.Failed} state, but no failure message is not available")
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The counter is atomic and shared by all instances, so ids stay unique even when
         * instances are created on several threads.
         */
        val counter = AtomicInteger()
    }
}
