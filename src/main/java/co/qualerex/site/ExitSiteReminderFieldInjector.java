/*
 * Static setters for ExitSiteReminderBroadcastReceiver's injected fields, each storing its
 * argument as given. The method names differ from the fields they fill: injectPreferences sets
 * scheduler, injectCallbackSink sets notificationFactory, injectPassRepository sets passController
 * and injectGeofence sets geofence. Calls can come in any order, and a repeat call replaces the
 * earlier value.
 */
package co.qualerex.site;

import app.location.ExitSiteReminderScheduler;

import co.qualerex.location.geofence.GeofenceClient;
import co.qualerex.pass.PassController;

import notification.NotificationFactory;

public final class ExitSiteReminderFieldInjector {
    public static void injectPreferences(ExitSiteReminderBroadcastReceiver exitSiteReminderBroadcastReceiver, ExitSiteReminderScheduler exitSiteReminderScheduler) {
        exitSiteReminderBroadcastReceiver.scheduler = exitSiteReminderScheduler;
    }

    public static void injectGeofence(ExitSiteReminderBroadcastReceiver exitSiteReminderBroadcastReceiver, GeofenceClient geofenceClient) {
        exitSiteReminderBroadcastReceiver.geofence = geofenceClient;
    }

    public static void injectCallbackSink(ExitSiteReminderBroadcastReceiver exitSiteReminderBroadcastReceiver, NotificationFactory notificationFactory) {
        exitSiteReminderBroadcastReceiver.notificationFactory = notificationFactory;
    }

    public static void injectPassRepository(ExitSiteReminderBroadcastReceiver exitSiteReminderBroadcastReceiver, PassController passController) {
        exitSiteReminderBroadcastReceiver.passController = passController;
    }
}
