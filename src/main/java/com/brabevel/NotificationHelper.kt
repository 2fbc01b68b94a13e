/*
 * Posts and removes notifications by id through NotificationManagerCompat and makes sure the
 * default channel exists before each post. Posting again with an id that is already shown replaces
 * that notification, and cancel with the same id removes it.
 */
package com.brabevel

import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.brabevel.core.util.NotificationHelper as ChannelHelper

/**
 * Shows and removes the SDK's own notifications (on the SDK's default channel).
 */
object NotificationHelper {
    fun showNotification(context: Context, id: Int, title: String, text: String, icon: Int, intent: PendingIntent) {
        // The channel is created before building because, on Android 8 and later, a notification
        // posted to a missing channel is not shown.
        ChannelHelper.createNotificationChannel(context, ChannelHelper.DEFAULT_POINTR_NOTIFICATION_CHANNEL)
        // Auto-cancel dismisses the notification when it is tapped. BigTextStyle shows the full
        // text when it is expanded.
        val notification = NotificationCompat.Builder(context, ChannelHelper.DEFAULT_POINTR_NOTIFICATION_CHANNEL)
            .setSmallIcon(icon)
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setContentIntent(intent)
            .setAutoCancel(true)
            .build()
        try {
            // A SecurityException thrown when posting is not allowed is caught and reported
            // through Plog.w, so it never reaches the caller.
            NotificationManagerCompat.from(context).notify(id, notification)
        } catch (e: SecurityException) {
            com.brabevel.core.nativecore.wrappers.Plog.w("No permission to post notification $id")
        }
    }

    fun cancel(context: Context, id: Int) {
        NotificationManagerCompat.from(context).cancel(id)
    }
}
