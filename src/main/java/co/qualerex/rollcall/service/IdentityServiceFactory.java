/*
 * Provides the IdentityService by converting the ServiceHost through
 * ServiceAdapters.toClearAction; a null result throws instead of being returned.
 */
package co.qualerex.rollcall.service;

import co.qualerex.identity.IdentityService;

import dagger.internal.Preconditions;

public final class IdentityServiceFactory implements Xc.e_2 {
    public static IdentityService provideIdentityService(ServiceHost serviceHost) {
        return Preconditions.checkNotNullFromProvides(ServiceAdapters.INSTANCE.toClearAction(serviceHost));
    }
}
