/*
 * Posts the weekly schedule reminder, which ScheduleCoordinator.onAlarm requests each time the
 * alarm fires. Every post uses NOTIFICATION_ID, so a new reminder replaces one still showing.
 */
package co.qualerex.scheduling

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import launch.LaunchIntents
import scheduleres.R

/** Posts the reminder to plan the coming days; tapping it opens the app. */
class ScheduleNotifier(private val context: Context) {

    fun notifyReminder() {
        val manager = NotificationManagerCompat.from(context)
        // Without the notification permission the reminder is not shown.
        if (!manager.areNotificationsEnabled()) return
        // Channels exist only from Android 8 on; creating the same id on every post keeps a single
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.schedule_reminder_channel),
                    NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        // FLAG_IMMUTABLE is required for PendingIntents from Android 12 on; request code 0 with
        // FLAG_UPDATE_CURRENT reuses one intent.
        val open = PendingIntent.getActivity(context, 0, LaunchIntents.mainIntent(context),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_schedule_reminder)
            .setContentTitle(context.getString(R.string.schedule_reminder_title))
            .setContentText(context.getString(R.string.schedule_reminder_text))
            .setContentIntent(open)
            .setAutoCancel(true)
            .build()
        // The permission is covered by the areNotificationsEnabled check above.
        @Suppress("MissingPermission")
        manager.notify(NOTIFICATION_ID, notification)
    }

    companion object {
        const val CHANNEL_ID = "schedule_reminder"
        const val NOTIFICATION_ID = 0x5c4ed
    }
}
