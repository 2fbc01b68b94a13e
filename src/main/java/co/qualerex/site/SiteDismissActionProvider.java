/*
 * Provides a no-argument action that returns Unit. SiteVisitTracker.createRefreshAction builds it
 * from the auth service, the visited-sites store and the coroutine scope, and a null result fails
 * the not-null check and throws.
 */
package co.qualerex.site;

import co.qualerex.identity.AuthService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Preconditions;

public final class SiteDismissActionProvider implements Xc.e_2 {
    public static Function0<Unit> provideDismissAction(SiteVisitTracker siteVisitTracker, AuthService authService, VisitedSitesStore visitedSitesStore, CoroutineScope coroutineScope) {
        return Preconditions.checkNotNullFromProvides(siteVisitTracker.createRefreshAction(authService, visitedSitesStore, coroutineScope));
    }
}
