package co.qualerex.pointr

import com.brabevel.core.management.models.Site
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.withTimeout

internal suspend fun loadSiteData(managers: PointrManagers, siteId: String, forceLoad: Boolean = true) {
  // Only the site lookup is bounded by the timeout; loading the data runs afterwards.
  val site: Site = withTimeout(5.toDuration(DurationUnit.SECONDS)) {
    // If waiting for sites plus the lookup exceeds five seconds, withTimeout throws
    // TimeoutCancellationException.
    managers.siteManager.awaitAnySites()
    managers.siteManager.getSiteOrThrow(siteId)
  }
  managers.dataManager.loadDataForSite(site, forceLoad)
}
