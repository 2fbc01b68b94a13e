package co.qualerex.scheduling

import android.app.AlarmManager
import android.content.Context
import co.qualerex.localsettings.LocalSettingsService
import co.qualerex.localsettings.LocalSettingsState
import java.time.Clock
import java.time.LocalDateTime
import java.time.temporal.TemporalAdjusters
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The weekly schedule reminder: an alarm at the reminder's day and time while the reminder is on,
 * and the notification when it goes off.
 */
class ScheduleCoordinator(
    private val context: Context,
    private val localSettingsService: LocalSettingsService,
    private val notifier: ScheduleNotifier,
    private val clock: Clock,
) {
    private val alarmManager: AlarmManager
        get() = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * Follows the reminder setting, setting or cancelling the alarm as it changes. A reminder that
     * is off from the start has no alarm to cancel (onAlarm checks the setting as well).
     */
    suspend fun start() {
        localSettingsService.settings()
            .map { it.activeReminder() }
            .distinctUntilChanged()
            .dropWhile { it == null }
            .collect { reminder -> if (reminder == null) cancel() else arm(reminder) }
    }

    /** The alarm went off: remind the user, and set the alarm for the next week. */
    suspend fun onAlarm() {
        val reminder = localSettingsService.settings().first().activeReminder() ?: return
        notifier.notifyReminder()
        arm(reminder)
    }

    /** The next time after now that falls on the reminder's day and time. */
    fun nextTrigger(reminder: LocalSettingsState.ScheduleReminder): LocalDateTime {
        val now = LocalDateTime.now(clock)
        val at = now.toLocalDate().with(TemporalAdjusters.nextOrSame(reminder.dayOfWeek))
            .atTime(reminder.hour, reminder.minute)
        return if (at.isAfter(now)) at else at.plusWeeks(1)
    }

    private fun arm(reminder: LocalSettingsState.ScheduleReminder) {
        val millis = nextTrigger(reminder).atZone(clock.zone).toInstant().toEpochMilli()
        alarmManager.set(AlarmManager.RTC_WAKEUP, millis, SchedulingAlarmReceiver.pendingIntentFor(context))
    }

    private fun cancel() = alarmManager.cancel(SchedulingAlarmReceiver.pendingIntentFor(context))

    private fun LocalSettingsState.activeReminder() = schedulingReminder?.takeIf { schedulingEnabled }
}
