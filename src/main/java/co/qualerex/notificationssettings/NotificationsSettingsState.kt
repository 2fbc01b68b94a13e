package co.qualerex.notificationssettings

import co.qualerex.identity.NotificationSettings
import co.qualerex.localsettings.LocalSettingsState
import java.time.DayOfWeek
import java.time.LocalTime

typealias NotificationsSettingsState = ViewState

/** What the notification settings screen shows: the geofence switches, the channels, the reminders. */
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

    data class ScheduleReminderState(val enabled: Boolean, val day: DayOfWeek, val time: LocalTime)

    data class Preferences(val nearbyEnabled: Boolean, val checkOutEnabled: Boolean, val emailEnabled: Boolean)

    val preferences get() = Preferences(nearbyEnabled, checkOutEnabled, notificationMethod.email)
    val smsEnabled get() = notificationMethod.sms
    val pushEnabled get() = notificationMethod.push
    val isProcessing get() = isSaving

    /** False once a change of channel failed, until the error is dismissed. */
    val notificationsEnabled get() = !hasError

    /** Reminders need exact alarms; without them the screen offers the system settings. */
    val areNotificationsAllowed get() = canScheduleExactAlarms
}

fun NotificationSettings.toNotificationMethod() = ViewState.NotificationMethod(sms = sms, push = push, email = email)
