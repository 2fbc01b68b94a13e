/*
 * Posts and cancels one notification per nearby site on the nearby channel. Each is tagged with
 * the site id and shares the id nearby_notification, so a new notification for a site replaces the
 * previous one. Both show methods give the body a content intent that reopens the app and add a
 * check-in action. That action's service PendingIntent is wrapped so it starts through
 * TransparentActivity. The check-in variant also adds a per-site disable action.
 * cancelVisitedNotifications runs in the injected scope and cancels by the ids read from the
 * visited-site store.
 */
package co.qualerex.site

import android.app.ActivityOptions
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import co.qualerex.NotificationActionIds
import co.qualerex.NotificationIds
import co.qualerex.incoming.DisableNotificationReceiver
import co.qualerex.pass.TransparentActivity
import app.res.R
import notification.NotificationFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import launch.LaunchIntents
import logging.Logger

/**
 * Business logic for notifications about nearby sites.
 */
class NearbyNotifications(
    private val context: Context,
    private val notificationFactory: NotificationFactory,
    private val notificationManager: NotificationManager,
    private val visitedSites: VisitedSitesStore,
    private val scope: CoroutineScope,
) {
    private val logger = Logger(NearbyNotifications::class.java.name)

    /**
     * Uses request code 0 with FLAG_UPDATE_CURRENT, so a matching earlier PendingIntent is reused
     * with its extras replaced instead of a new one being created. FLAG_IMMUTABLE stops the
     * notification system from filling in the intent.
     */
    private fun buildLaunchPendingIntent(): PendingIntent {
        // CLEAR_TOP brings an existing instance of the launched activity to the top and closes the
        // activities above it, rather than stacking a second copy.
        val intent = LaunchIntents.launchIntent(context)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // On SDK 34+ explicitly allow background activity starts.
            PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                ActivityOptions.makeBasic().apply {
                    pendingIntentCreatorBackgroundActivityStartMode =
                        ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED
                }.toBundle(),
            )
        } else {
            PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        }
    }

    // Wraps the given intent so it is started through TransparentActivity.
    private fun buildTransparentPendingIntent(intent: PendingIntent, siteId: String): PendingIntent {
        // The wrapped PendingIntent travels as the "checkInIntent" extra of the
        // TransparentActivity intent. Its sine://check-in/{siteId} data keeps each site's wrapper
        // apart, as PendingIntent matching ignores extras.
        val transparentIntent = Intent(context, TransparentActivity::class.java)
            .setData(NotificationActionsIntentService.buildAuthorityUri("check-in").appendPath(siteId).build())
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra("checkInIntent", intent)
        // Because the wrapper is immutable, the inner check-in PendingIntent is fixed when it is
        // created. Showing a notification for the same site again reuses the wrapper and, through
        // FLAG_UPDATE_CURRENT, replaces the extra. The newer siteName therefore wins.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // On SDK 34+ explicitly allow background activity starts.
            PendingIntent.getActivity(
                context,
                0,
                transparentIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                ActivityOptions.makeBasic().apply {
                    pendingIntentCreatorBackgroundActivityStartMode =
                        ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED
                }.toBundle(),
            )
        } else {
            PendingIntent.getActivity(
                context,
                0,
                transparentIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        }
    }

    /**
     * Uses the same tag and id pair as the notify calls below. Cancelling a site that has nothing
     * posted does nothing.
     */
    fun cancelNotification(siteId: String) {
        notificationManager.cancel(siteId, NotificationIds.nearby_notification)
    }

    /**
     * Cancels the notifications of all visited sites.
     */
    fun cancelVisitedNotifications(): Job = scope.launch {
        // all() reads only the current set of visited sites, so sites stored later are not
        // cancelled. The returned Job lets callers wait for the loop to finish.
        visitedSites.all().forEach { site ->
            cancelNotification(site.id)
        }
    }

    /**
     * Posting under the site tag replaces any check-out notification already shown for the same
     * site, since both use nearby_notification. Each call builds fresh PendingIntents, which are
     * then refreshed by FLAG_UPDATE_CURRENT.
     */
    fun showCheckInNotification(siteId: String, siteName: String) {
        val checkInIntent =
            NotificationActionsIntentService.checkInPendingIntent(context, siteId, siteName)
        val disableIntent = DisableNotificationReceiver.pendingIntent(context, siteId)
        val notification = notificationFactory.create(
            channel = NotificationChannels.nearby(),
        ) {
            setContentTitle(context.getString(R.string.sine_check_in_notification_title))
            setContentText(context.getString(R.string.sine_check_in_notification_content, siteName))
            // Tapping the body opens the app, and setAutoCancel then removes the notification.
            // Tapping an action button does not auto-cancel, so the service's check-in handler
            // calls cancelNotification itself.
            setContentIntent(buildLaunchPendingIntent())
            // Priority and defaults take effect only on versions before notification channels. On
            // newer versions, the importance of the nearby channel governs sound and heads-up
            // display.
            setPriority(Notification.PRIORITY_HIGH)
            setAutoCancel(true)
            setDefaults(Notification.DEFAULT_ALL)

            // Add an action.
            addAction(
                NotificationActionIds.check_in,
                context.getString(R.string.sine_check_in_button),
                buildTransparentPendingIntent(checkInIntent, siteId),
            )

            // Add an action for turning off notifications for this site
            addAction(
                NotificationActionIds.notifications_off,
                context.getString(R.string.sine_intelligent_delivery_stop),
                disableIntent,
            )
        }
        notificationManager.notify(siteId, NotificationIds.nearby_notification, notification)
    }

    /**
     * Uses the same tag and id as the check-in notification, so it replaces that notification for
     * the site. It carries only the check-in action built from checkInPendingIntent and no disable
     * action.
     */
    fun showCheckOutNotification(siteId: String, siteName: String) {
        val checkInIntent =
            NotificationActionsIntentService.checkInPendingIntent(context, siteId, siteName)
        val notification = notificationFactory.create(
            channel = NotificationChannels.nearby(),
        ) {
            setContentTitle(context.getString(R.string.sine_passes_check_out_title))
            setContentText(context.getString(R.string.check_out_notification_text, siteName))
            setContentIntent(buildLaunchPendingIntent())
            setPriority(Notification.PRIORITY_HIGH)
            setAutoCancel(true)
            setDefaults(Notification.DEFAULT_ALL)

            // Add an action.
            addAction(
                NotificationActionIds.check_in,
                context.getString(R.string.sine_check_in_button),
                buildTransparentPendingIntent(checkInIntent, siteId),
            )
        }
        notificationManager.notify(siteId, NotificationIds.nearby_notification, notification)
    }
}
