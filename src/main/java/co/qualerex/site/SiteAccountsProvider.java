/*
 * Provides the set of SiteAccount values from SiteVisitTracker.provideSiteAccounts, and throws
 * rather than returning if that call gives null.
 */
package co.qualerex.site;

import java.util.Set;

import sites.SiteAccount;

import dagger.internal.Preconditions;

public final class SiteAccountsProvider implements Xc.e_2 {
    public static Set<SiteAccount> provideSiteAccounts(SiteVisitTracker siteVisitTracker) {
        return Preconditions.checkNotNullFromProvides(siteVisitTracker.provideSiteAccounts());
    }
}
