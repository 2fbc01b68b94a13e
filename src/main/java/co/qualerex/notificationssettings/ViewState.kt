/*
 * An immutable snapshot of the notification settings screen, plus the mapping from the account's
 * notification settings to its channel flags. The defaults start with every option off, no
 * reminder set, exact alarms allowed and no error.
 */
package co.qualerex.notificationssettings

import co.qualerex.identity.NotificationSettings
import co.qualerex.localsettings.LocalSettingsState
import java.time.DayOfWeek
import java.time.LocalTime

/** The schedule reminder's time when none is stored (ReminderDefaults' defaultReminderTime, left out with it). */
val defaultScheduleReminderTime: LocalTime = LocalTime.of(8, 0)

data class ViewState(
    val nearbyEnabled: Boolean = false,
    val checkOutEnabled: Boolean = false,
    val notificationMethod: NotificationMethod = NotificationMethod(),
    val invitationReminder: LocalSettingsState.InvitationReminder = LocalSettingsState.InvitationReminder.None,
    /** Null while scheduling is off for the user. */
    val scheduleReminder: ScheduleReminderState? = null,
    val schedulingEnabled: Boolean = false,
    val canScheduleExactAlarms: Boolean = true,
    val hasError: Boolean = false,
    val isSaving: Boolean = false,
) {
    data class NotificationMethod(val sms: Boolean = false, val push: Boolean = false, val email: Boolean = false)

    // Holds one weekly day and time, which the screen steps by a day or by 30 minutes.
    data class ScheduleReminderState(val enabled: Boolean, val day: DayOfWeek, val time: LocalTime)
}

/**
 * Copies the three flags by name, so the order of the constructor's parameters cannot swap them.
 */
fun NotificationSettings.toNotificationMethod() = ViewState.NotificationMethod(sms = sms, push = push, email = email)
