/*
 * Base receiver that gets its dependencies from the Hilt receiver component the first time a
 * broadcast arrives.
 */
package app.injection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.qualerex.incoming.DisableNotificationReceiver;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;

import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectingBroadcastReceiver extends BroadcastReceiver {
  /**
   * Volatile so the unlocked first check sees a write made under the lock by another thread.
   */
  private volatile boolean injected = false;

  private final Object componentLock = new Object();

  // Injects the receiver's dependencies once, on the first broadcast.
  protected void injectOnce(Context context) {
    if (injected) {
      return;
    }
    // Checked again under the lock so two concurrent first broadcasts inject only once.
    synchronized (componentLock) {
      if (injected) {
        return;
      }
      ((ReceiverInjector) BroadcastReceiverComponentManager.generatedComponent(context))
          .inject(UnsafeCasts.<DisableNotificationReceiver>unsafeCast(this));
      injected = true;
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    injectOnce(context);
  }
}
