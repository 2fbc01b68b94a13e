/*
 * Registers a notification channel with the system notification manager and picks its importance
 * and alerts by whether it backs a service. Both kinds get the same fixed description and a title
 * that embeds the channel id.
 */
package com.brabevel.core.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

object NotificationHelper {
    const val DEFAULT_POINTR_NOTIFICATION_CHANNEL = "com.brabevel.core.INFO_CHANNEL"

    fun createNotificationChannel(context: Context, channel: String, isServiceChannel: Boolean = false) {
        // NotificationChannel and this manager method exist only from Android 8.0 (API 26), so
        // callers must not reach this on older versions.
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationDescription = "Pointr Service Notification"
        val notificationTitle = "Pointr Notification - $channel"
        val notificationChannel: NotificationChannel
        // Service channels use high importance and keep the default sound, lights and vibration;
        // other channels use default importance and are silenced below.
        notificationChannel = if (isServiceChannel) {
            NotificationChannel(
                channel,
                notificationTitle,
                NotificationManager.IMPORTANCE_HIGH
            )
        } else {
            val channelImportance = NotificationManager.IMPORTANCE_DEFAULT
            NotificationChannel(channel, notificationTitle, channelImportance).apply {
                setSound(null, null)
                enableLights(false)
                enableVibration(false)
            }
        }
        notificationChannel.description = notificationDescription
        notificationManager.createNotificationChannel(notificationChannel)
    }
}
