/*
 * Implements PointrSession through pointrProvider.withManagers: loadSite passes the managers to
 * loadSiteData, while keepAlive stays suspended inside the block until cancelled.
 */
package co.qualerex.pointr

import kotlinx.coroutines.awaitCancellation

internal class SiteLoader(
  private val pointrProvider: PointrClient
) : PointrSession {
  override suspend fun loadSite(siteId: String) = pointrProvider.withManagers { loadSiteData(it, siteId) }
  override suspend fun keepAlive(): Nothing = pointrProvider.withManagers { awaitCancellation() }
}
