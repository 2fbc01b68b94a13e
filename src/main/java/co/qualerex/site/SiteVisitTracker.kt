/*
 * Builds the visited-sites logout pieces: a listener that clears the store on logout and a refresh
 * action that repopulates it on login changes.
 */
package co.qualerex.site

import co.qualerex.identity.AuthService
import co.qualerex.identity.LogoutListener
import flows.FlowInfo
import kotlinx.coroutines.CoroutineScope
import logging.Logger

class SiteVisitTracker {

    /**
     * Internal so VisitedSitesUpdateListener can log through it.
     */
    internal val logger = Logger(SiteVisitTracker::class.java.name)

    fun getLogoutSteps(): Set<FlowInfo> =
        setOf(siteFlowInfo(), siteVisitFlowInfo())

    fun createLogoutListener(
        visitedSites: VisitedSitesStore
    ): LogoutListener = object : LogoutListener {
        override suspend fun invoke() {
            logger.info("Logout detected, clearing recently visited sites")
            visitedSites.clear()
        }
    }

    /**
     * Passes this tracker in as the logoutListener argument; nothing runs until the returned
     * function is invoked.
     */
    fun createRefreshAction(
        authService: AuthService,
        visitedSites: VisitedSitesStore,
        scope: CoroutineScope
    ): () -> Unit = LogoutRefreshAction(
        authService = authService,
        logoutListener = this,
        scope = scope,
        visitedSites = visitedSites
    )
}
