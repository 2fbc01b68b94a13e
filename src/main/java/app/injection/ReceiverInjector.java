package app.injection;

import co.qualerex.incoming.DisableNotificationReceiver;

/**
 * Injects dependencies into a {@link DisableNotificationReceiver}.
 */
public interface ReceiverInjector {
  /**
   * Called from InjectingBroadcastReceiver.injectOnce while its lock is held, on the first
   * broadcast.
   */
  void inject(DisableNotificationReceiver receiver);
}
