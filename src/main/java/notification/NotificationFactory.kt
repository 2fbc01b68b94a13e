package notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat

/** Starts notifications on the configured channel, creating the channel first where the system has channels. */
class NotificationFactory(private val context: Context, private val config: NotificationConfig) {

    fun builder(): NotificationCompat.Builder = builder(config)

    /** A notification on [channel], built by [build]. */
    fun create(channel: NotificationConfig, build: NotificationCompat.Builder.() -> Unit): Notification =
        builder(channel).apply(build).build()

    private fun builder(channel: NotificationConfig): NotificationCompat.Builder {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(channel.channelId, context.getString(channel.channelName), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        // The system refuses a notification without a small icon.
        return NotificationCompat.Builder(context, channel.channelId).setSmallIcon(co.qualerex.R.drawable.ic_notification)
    }
}
