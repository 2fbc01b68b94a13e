/*
 * Provides IdentityService from SiteVisitTracker.provideIdentityService given the visited-sites
 * store; a null result makes the not-null check throw.
 */
package co.qualerex.site;

import co.qualerex.identity.IdentityService;

import dagger.internal.Preconditions;

public final class SiteIdentityProvider implements Xc.e_2 {
    public static IdentityService provideIdentityService(SiteVisitTracker siteVisitTracker, VisitedSitesStore visitedSitesStore) {
        return Preconditions.checkNotNullFromProvides(siteVisitTracker.provideIdentityService(visitedSitesStore));
    }
}
