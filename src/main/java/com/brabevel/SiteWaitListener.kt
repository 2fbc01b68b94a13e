package com.brabevel

import com.brabevel.core.management.Pointr
import com.brabevel.core.site.SiteManager
import java.util.concurrent.Semaphore

/** Releases the waiting caller when the site manager's data changes, so the site is looked up again. */
internal class SiteWaitListener(
    private val manager: MapWidgetDataManager,
    private val semaphore: Semaphore
) : SiteManager.Listener {
    override fun onSiteManagerDataChanged() {
        Pointr.getPointr()?.siteManager?.removeListener(this)
        semaphore.release()
    }
}
