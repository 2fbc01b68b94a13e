/*
 * Lets a thread blocked on a Semaphore continue once the path manager reports that it is ready for
 * one particular site.
 */
package com.brabevel

import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Site
import com.brabevel.core.pathfinding.PathManager
import java.util.concurrent.Semaphore

/** Releases the waiting caller once the path manager is ready for [site]. */
internal class PathManagerWaitListener(
    private val site: Site,
    private val manager: MapWidgetDataManager,
    private val semaphore: Semaphore
) : PathManager.Listener {
    override fun onPathManagerReadyForSite(site: Site) {
        // Readiness for other sites is ignored. On a match, the listener unregisters itself before
        // releasing the waiter.
        if (site.hasSameInternalIdentifier(this.site)) {
            Pointr.getPointr()?.pathManager?.removeListener(this)
            semaphore.release()
        }
    }
}
