/*
 * Lets a thread blocked on a Semaphore continue once the data manager reports that the content of
 * one particular site is ready.
 */
package com.brabevel

import com.brabevel.core.management.DataManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Site
import java.util.concurrent.Semaphore

/** Releases the waiting caller once the content of [site] is ready. */
internal class PoiDataWaitListener(
    private val site: Site,
    private val manager: MapWidgetDataManager,
    private val semaphore: Semaphore
) : DataManager.Listener {
    override fun onDataManagerReadyForSite(site: Site) {
        // Other sites are ignored. On a match, the listener unregisters itself before releasing
        // the waiter.
        if (site.hasSameInternalIdentifier(this.site)) {
            Pointr.getPointr()?.dataManager?.removeListener(this)
            semaphore.release()
        }
    }
}
