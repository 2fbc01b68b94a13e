/*
 * Handles the action on a site's nearby notification: the companion builds the broadcast
 * PendingIntent carrying the site id, and onReceive injects its fields, then switches that site's
 * nearby notifications off, cancels the shown notification and tracks the event.
 */
package co.qualerex.incoming

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.injection.SingletonComponent
import co.qualerex.site.NearbyNotifications
import co.qualerex.site.SiteSettings.Companion.create
import dagger.hilt.EntryPoints
import tracking.Analytics

/** Turns off the nearby notifications of one site, from the action on its notification. */
class DisableNotificationReceiver : BroadcastReceiver() {
    @JvmField var analytics: Analytics? = null
    @JvmField var nearbyNotifications: NearbyNotifications? = null

    override fun onReceive(context: Context, intent: Intent) {
        // The system creates the receiver, so injection has to run at the start of every
        // broadcast; both fields stay null until then.
        EntryPoints.get(context.applicationContext, SingletonComponent::class.java).injectDisableNotificationReceiver(this)
        // An intent without the site id does nothing.
        val siteId = intent.getStringExtra("siteId") ?: return
        context.create(siteId).nearbyNotificationsEnabled = false
        nearbyNotifications?.cancelNotification(siteId)
        analytics?.track("nearby_notifications_off $siteId")
    }

    companion object {
        fun pendingIntent(context: Context, siteId: String): PendingIntent {
            // The data URI holds the site id, so intents for different sites are not equal and
            // FLAG_UPDATE_CURRENT does not overwrite one site's extra with another's, even with
            // request code 0.
            val intent = Intent(context, DisableNotificationReceiver::class.java)
                .setData(Uri.Builder().scheme("sine").authority("notifications-off").appendPath(siteId).build())
                .putExtra("siteId", siteId)
            return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
    }
}
