/*
 * Declares the single method that injects an ExitSiteReminderBroadcastReceiver instance.
 */
package co.qualerex.site;

public interface ExitSiteReminderReceiverInjector {
    void injectReceiver(ExitSiteReminderBroadcastReceiver exitSiteReminderBroadcastReceiver);
}
