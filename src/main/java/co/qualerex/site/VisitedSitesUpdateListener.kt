/*
 * Turns each login-state emission into a coroutine in the supplied scope that repopulates the
 * visited-sites store from pass history.
 */
package co.qualerex.site

import reporting.ErrorReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Listens to changes of the login state and launches updates for the recently-visited-sites store
 */
internal class VisitedSitesUpdateListener(
    private val tracker: SiteVisitTracker,
    private val scope: CoroutineScope,
    private val visitedSites: VisitedSitesStore
) : (Boolean) -> Unit {

    /**
     * isLoggedIn is ignored: a login and a logout both trigger the same repopulation.
     */
    override fun invoke(isLoggedIn: Boolean) {
        tracker.logger.debug("Launching update of recently visited sites from pass history...")

        scope.launch {
            try {
                visitedSites.populateFromPassHistory()
            } catch (t: Throwable) {
                ErrorReporter.report(t)
                tracker.logger.warn(t, "Failed to populate visited sites from pass history")
            }
        }
    }
}
