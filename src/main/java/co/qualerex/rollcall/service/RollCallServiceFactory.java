/*
 * Supplies the RollCallRepository by adapting the ServiceHost through
 * ServiceAdapters.asRollCallService; a null result fails the not-null check.
 */
package co.qualerex.rollcall.service;

import dagger.internal.Preconditions;

public final class RollCallServiceFactory implements Xc.e_2 {
    public static RollCallRepository provideRollCallRepository(ServiceHost serviceHost) {
        return Preconditions.checkNotNullFromProvides(ServiceAdapters.INSTANCE.asRollCallService(serviceHost));
    }
}
