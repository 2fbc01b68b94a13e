/*
 * Declares the single method that injects a SineFirebaseMessagingService instance.
 */
package co.qualerex.push.fcm;

public interface SineFirebaseMessagingServiceInjector {
  void injectService(SineFirebaseMessagingService service);
}
