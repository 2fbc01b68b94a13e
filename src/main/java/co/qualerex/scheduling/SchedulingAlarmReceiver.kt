/*
 * Wakes on the reminder alarm and hands it to ScheduleCoordinator.onAlarm, which posts the
 * notification and sets the alarm for next week. coordinator must be injected in onReceive before
 * it is used.
 */
package co.qualerex.scheduling

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.injection.SingletonComponent
import dagger.hilt.EntryPoints
import kotlinx.coroutines.launch

/** Receives the weekly schedule reminder alarm. */
class SchedulingAlarmReceiver : BroadcastReceiver() {

    lateinit var coordinator: ScheduleCoordinator

    override fun onReceive(context: Context, intent: Intent) {
        val component = EntryPoints.get(context.applicationContext, SingletonComponent::class.java)
        component.injectSchedulingAlarm(this)
        // goAsync keeps the broadcast alive after onReceive returns; finish in finally ends it
        // even when onAlarm throws or is cancelled.
        val pending = goAsync()
        component.appScope().launch {
            try {
                coordinator.onAlarm()
            } finally {
                pending.finish()
            }
        }
    }

    companion object {
        /** One PendingIntent for setting and cancelling, so cancel finds the alarm. */
        fun pendingIntentFor(context: Context): PendingIntent = PendingIntent.getBroadcast(
            context, 0, Intent(context, SchedulingAlarmReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }
}
