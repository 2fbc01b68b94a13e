/*
 * Runs when the exit-site alarm fires. It first injects its own fields and cancels the scheduled
 * reminder. If a pass is still active, it posts a high-priority notification naming the site, with
 * a check-out action whose pending intent carries the pass's site id and name. The companion
 * builds the broadcast pending intent that targets this receiver.
 */
package co.qualerex.site

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.location.ExitSiteReminderScheduler
import app.res.R
import co.qualerex.NotificationActionIds
import co.qualerex.NotificationIds
import co.qualerex.location.geofence.GeofenceClient
import co.qualerex.pass.PassController
import dagger.hilt.EntryPoints
import notification.NotificationFactory

/** The exit-site alarm: reminds the user, still checked in after leaving a site, to check out. */
class ExitSiteReminderBroadcastReceiver : BroadcastReceiver() {
    /**
     * Set by injectReceiver at the start of each onReceive; reading any of these lateinit fields
     * before that throws.
     */
    lateinit var scheduler: ExitSiteReminderScheduler
    lateinit var geofence: GeofenceClient
    lateinit var notificationFactory: NotificationFactory
    lateinit var passController: PassController

    override fun onReceive(context: Context, intent: Intent) {
        EntryPoints.get(context.applicationContext, ExitSiteReminderReceiverInjector::class.java).injectReceiver(this)
        // The alarm has gone off, so there is no reminder left to restore.
        scheduler.cancelReminder()
        // With no active pass, nothing is posted, but the reminder has already been cancelled
        // above.
        val pass = passController.getActivePass() ?: return
        val siteName = pass.siteDetailsResponse.name
        val notification = notificationFactory.create(exitChannel()) {
            setContentTitle(context.getString(R.string.check_out))
            setContentText(context.getString(R.string.you_left_site_message, siteName))
            setPriority(NotificationCompat.PRIORITY_HIGH)
            setAutoCancel(true)
            addAction(NotificationActionIds.CHECK_OUT, context.getString(R.string.check_out),
                NotificationActionsIntentService.checkOutPendingIntent(context, pass.siteId, siteName))
        }
        // Posting under the fixed EXIT_SITE id replaces any earlier exit notice instead of adding
        // a second one.
        context.getSystemService(NotificationManager::class.java).notify(NotificationIds.EXIT_SITE, notification)
    }

    companion object {
        /**
         * Request code 0 and an extras-free intent make every call resolve to the same
         * PendingIntent, and FLAG_UPDATE_CURRENT updates that one instead of creating another.
         */
        fun pendingIntentFor(context: Context): PendingIntent = PendingIntent.getBroadcast(context, 0,
            Intent(context, ExitSiteReminderBroadcastReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
}
