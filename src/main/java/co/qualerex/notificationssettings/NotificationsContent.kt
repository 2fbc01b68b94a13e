/*
 * Stateless settings screen: every value comes in as a parameter and every change goes out through
 * a callback. Toggles, radio options and stepper buttons report the proposed new value and store
 * nothing, so a control moves only once the caller passes the new value back. The schedule section
 * appears only when a reminder state is given, and its day and time controls only while it is
 * enabled. An error dialog overlays the column while hasError is true.
 */
package co.qualerex.notificationssettings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import co.qualerex.R
import co.qualerex.localsettings.LocalSettingsState
import java.time.DayOfWeek
import java.time.LocalTime
import java.time.format.TextStyle
import java.util.Locale

/**
 * The notification settings: location notifications, the channels, the invitation reminder and,
 * with scheduling, the weekly schedule reminder (which needs exact alarms).
 */
@Composable
fun NotificationsContent(
    hasError: Boolean,
    canScheduleExactAlarms: Boolean,
    projectNearbyEnabled: Boolean,
    checkOutReminderEnabled: Boolean,
    emailsEnabled: Boolean,
    invitationReminder: LocalSettingsState.InvitationReminder,
    scheduleReminder: ViewState.ScheduleReminderState?,
    smsEnabled: Boolean,
    pushEnabled: Boolean,
    onBackClicked: () -> Unit,
    onOpenSettingsClicked: () -> Unit,
    isProcessing: Boolean,
    onProjectNearbyChanged: (Boolean) -> Unit,
    onCheckOutReminderChanged: (Boolean) -> Unit,
    onEmailsEnabledChanged: (Boolean) -> Unit,
    onSmsEnabledChanged: (Boolean) -> Unit,
    onPushEnabledChanged: (Boolean) -> Unit,
    onInvitationReminderChanged: (LocalSettingsState.InvitationReminder) -> Unit,
    onScheduleReminderEnabledChanged: (Boolean) -> Unit,
    onScheduleReminderDayChanged: (DayOfWeek) -> Unit,
    onScheduleReminderTimeChanged: (LocalTime) -> Unit,
    onErrorAlertDismissed: () -> Unit,
) {
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        TextButton(onClick = onBackClicked) { Text(stringResource(R.string.notifications_back)) }
        // The nearby and check-out switches stay enabled while saving; only the three channel
        // switches lock while isProcessing is true.
        Toggle(R.string.notifications_nearby, projectNearbyEnabled, true, onProjectNearbyChanged)
        Toggle(R.string.notifications_check_out, checkOutReminderEnabled, true, onCheckOutReminderChanged)
        Toggle(R.string.notifications_email, emailsEnabled, !isProcessing, onEmailsEnabledChanged)
        Toggle(R.string.notifications_sms, smsEnabled, !isProcessing, onSmsEnabledChanged)
        Toggle(R.string.notifications_push, pushEnabled, !isProcessing, onPushEnabledChanged)
        Text(stringResource(R.string.notifications_invitation_reminder))
        // One row for each enum value, in declaration order. The when is exhaustive, so a new
        // reminder value will not compile until it has a label.
        LocalSettingsState.InvitationReminder.values().forEach { option ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                RadioButton(selected = option == invitationReminder, onClick = { onInvitationReminderChanged(option) })
                Text(stringResource(when (option) {
                    LocalSettingsState.InvitationReminder.None -> R.string.reminder_off
                    LocalSettingsState.InvitationReminder.OneHourBefore -> R.string.reminder_1_hour
                    LocalSettingsState.InvitationReminder.OneDayBefore -> R.string.reminder_24_hours
                }))
            }
        }
        if (scheduleReminder != null) {
            Toggle(R.string.notifications_schedule_reminder, scheduleReminder.enabled, true, onScheduleReminderEnabledChanged)
            if (scheduleReminder.enabled) {
                val day = scheduleReminder.day
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // DayOfWeek wraps around: MONDAY minus 1 gives SUNDAY, and SUNDAY plus 1 gives
                    // MONDAY.
                    TextButton(onClick = { onScheduleReminderDayChanged(day.minus(1)) }) { Text("<") }
                    Text(day.getDisplayName(TextStyle.FULL, Locale.getDefault()))
                    TextButton(onClick = { onScheduleReminderDayChanged(day.plus(1)) }) { Text(">") }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Steps by 30 minutes and wraps past midnight: 00:15 minus 30 gives 23:45. A
                    // time off the half hour keeps its offset, so 08:10 steps to 08:40.
                    TextButton(onClick = { onScheduleReminderTimeChanged(scheduleReminder.time.minusMinutes(30)) }) { Text("-") }
                    // LocalTime prints as "08:00", and adds seconds only when they are not zero.
                    Text(scheduleReminder.time.toString())
                    TextButton(onClick = { onScheduleReminderTimeChanged(scheduleReminder.time.plusMinutes(30)) }) { Text("+") }
                }
                // Shown only while the reminder is on and exact alarms are not allowed; opening
                // the settings is left to the caller.
                if (!canScheduleExactAlarms) {
                    Text(stringResource(R.string.notifications_exact_alarms))
                    TextButton(onClick = onOpenSettingsClicked) { Text(stringResource(R.string.notifications_open_settings)) }
                }
            }
        }
    }
    // Dismissing and pressing OK both call the same callback; the dialog stays until the caller
    // passes hasError as false.
    if (hasError) {
        AlertDialog(
            onDismissRequest = onErrorAlertDismissed,
            confirmButton = { TextButton(onClick = onErrorAlertDismissed) { Text(stringResource(R.string.personal_details_ok)) } },
            text = { Text(stringResource(R.string.notifications_failed)) },
        )
    }
}

@Composable
private fun Toggle(label: Int, checked: Boolean, enabled: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(label), Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChange, enabled = enabled)
    }
}
