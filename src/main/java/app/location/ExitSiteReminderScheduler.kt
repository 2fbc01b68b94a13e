/*
 * Stores a single exit-site reminder time in shared preferences and keeps an AlarmManager wake-up
 * alarm in step with it, using 0 to mean no reminder is pending. At construction it re-arms any
 * stored time above zero. It then subscribes to the pass controller's distinct state stream and
 * cancels the reminder on every state other than CheckOutSuccess. Scheduling and cancelling both
 * rebuild the pending intent through ExitSiteReminderBroadcastReceiver.pendingIntentFor, so cancel
 * targets the alarm that schedule set.
 */
package app.location

import android.app.AlarmManager
import android.content.Context
import android.content.SharedPreferences
import app.logging.Logger
import app.preferences.defaultingTo
import app.preferences.preference
import app.preferences.store
import streams.autoDisposed
import co.qualerex.pass.CheckOutSuccess
import co.qualerex.pass.PassController
import co.qualerex.site.ExitSiteReminderBroadcastReceiver

class ExitSiteReminderScheduler(
    private val context: Context,
    private val alarmManager: AlarmManager,
    passManager: PassController,
    prefs: SharedPreferences
) {
    private val logger = Logger( ExitSiteReminderScheduler::class.java.name )

    private val preferences = prefs.store
    /**
     * A stored 0 means no reminder; every positive value is an epoch-millisecond trigger time
     * written by scheduleReminder.
     */
    private val reminderTimeStore = preferences.preference<Long>( "reminder_time" ).defaultingTo( 0L )
    private var reminderTime by reminderTimeStore

    init {
        // Capture existing
        val existingTime = reminderTime
        // Restores the alarm after a process restart; AlarmManager fires a trigger time already in
        // the past right away.
        if ( existingTime > 0L ) {
            scheduleReminder( existingTime )
        }

        // Cancel the reminder on any pass state other than a successful check out
        passManager
            .observeDistinctState()
            .autoDisposed()
            .subscribe {
                when ( it ) {
                    is CheckOutSuccess -> {}
                    else -> cancelReminder()
                }
            }
    }

    private fun createPendingIntent() = ExitSiteReminderBroadcastReceiver.pendingIntentFor( context )

    fun cancelReminder() {
        alarmManager.cancel( createPendingIntent() )
        reminderTime = 0
    }

    fun scheduleReminder( timeMillis: Long) {
        try {
            val pendingIntent = createPendingIntent()
            // RTC_WAKEUP uses wall-clock time and wakes the device, and setAndAllowWhileIdle lets
            // the alarm fire in Doze.
            alarmManager.setAndAllowWhileIdle( AlarmManager.RTC_WAKEUP, timeMillis, pendingIntent )
            reminderTime = timeMillis
        }
        catch ( e: SecurityException ) {
            logger.error( e, "Error scheduling alarm" )
            // Clears the stored time as well, so the next construction does not retry a time that
            // failed to schedule.
            cancelReminder()
        }
    }
}
