/*
 * Declares the single method that injects a NotificationActionsIntentService instance.
 */
package co.qualerex.site;

public interface NotificationActionsIntentServiceInjector {
    void injectService(NotificationActionsIntentService notificationActionsIntentService);
}
