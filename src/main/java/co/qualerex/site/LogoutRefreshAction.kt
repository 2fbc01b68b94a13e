/*
 * Subscribes to login-state changes and hands each distinct value to a new
 * VisitedSitesUpdateListener, which refreshes the visited-sites store.
 */
package co.qualerex.site

import co.qualerex.identity.AuthService
import co.qualerex.identity.observeLoggedIn
import com.uber.autodispose.ScopeProvider
import com.uber.autodispose.autoDispose
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.rx2.asObservable
import rx.applySchedulers

/**
 * Observes the login state and refreshes the recently visited sites
 * from pass history whenever it changes.
 */
internal class LogoutRefreshAction(
    private val authService: AuthService,
    private val logoutListener: SiteVisitTracker,
    private val scope: CoroutineScope,
    private val visitedSites: VisitedSitesStore
) : () -> Unit {

    /**
     * distinctUntilChanged drops repeats, so true, true, false yields two refreshes. The UNBOUND
     * scope means the subscription is never disposed automatically, and each call adds another
     * one.
     */
    override fun invoke() {
        authService.observeLoggedIn()
            .asObservable()
            .distinctUntilChanged()
            .applySchedulers()
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe(VisitedSitesUpdateListener(logoutListener, scope, visitedSites)::invoke)
    }
}
