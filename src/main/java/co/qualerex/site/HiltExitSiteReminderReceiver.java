/*
 * Base receiver that injects itself the first time a broadcast arrives, using the context passed
 * to onReceive to reach the generated component.
 */
package co.qualerex.site;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltExitSiteReminderReceiver extends BroadcastReceiver {
    /**
     * Volatile so the check outside the lock sees a value written by another thread.
     */
    private volatile boolean injected = false;

    private final Object injectLock = new Object();

    protected void inject(Context context) {
        if (!injected) {
            synchronized (injectLock) {
                if (!injected) {
                    // Generated component implements
                    // ExitSiteReminderReceiverInjector
                    ((ExitSiteReminderReceiverInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectReceiver(
                            UnsafeCasts.unsafeCast(this));
                    // Set only after injectReceiver returns, so if injection throws, the flag
                    // stays false and the next broadcast tries again.
                    injected = true;
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        inject(context);
    }
}
