/*
 * Static setters for NotificationActionsIntentService's injected fields, each storing its argument
 * as given. The names do not follow the fields: injectNotificationStore sets analytics,
 * injectClock sets nearbyNotifications, injectPassSession sets passManager and
 * injectNotificationManager sets notificationManager. A repeat call overwrites the earlier value.
 */
package co.qualerex.site;

import android.app.NotificationManager;

import co.qualerex.pass.PassController;

import tracking.Analytics;

public final class NotificationActionsFieldInjector {
    public static void injectNotificationStore(NotificationActionsIntentService notificationActionsIntentService, Analytics analytics) {
        notificationActionsIntentService.analytics = analytics;
    }

    public static void injectClock(NotificationActionsIntentService notificationActionsIntentService, NearbyNotifications nearbyNotifications) {
        notificationActionsIntentService.nearbyNotifications = nearbyNotifications;
    }

    public static void injectNotificationManager(NotificationActionsIntentService notificationActionsIntentService, NotificationManager notificationManager) {
        notificationActionsIntentService.notificationManager = notificationManager;
    }

    public static void injectPassSession(NotificationActionsIntentService notificationActionsIntentService, PassController passController) {
        notificationActionsIntentService.passManager = passController;
    }
}
