package co.qualerex.notificationssettings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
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

@Composable
fun NotificationsContent(
    notificationsEnabled: Boolean,
    areNotificationsAllowed: Boolean,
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
    Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
        TextButton(onClick = onBackClicked) { Text(stringResource(R.string.notifications_back)) }
        Text(stringResource(R.string.notifications_title))
        if (isProcessing) LinearProgressIndicator(Modifier.fillMaxWidth())
        SwitchRow(R.string.notifications_nearby, projectNearbyEnabled, onProjectNearbyChanged)
        SwitchRow(R.string.notifications_check_out, checkOutReminderEnabled, onCheckOutReminderChanged)
        SwitchRow(R.string.notifications_email, emailsEnabled, onEmailsEnabledChanged)
        SwitchRow(R.string.notifications_sms, smsEnabled, onSmsEnabledChanged)
        SwitchRow(R.string.notifications_push, pushEnabled, onPushEnabledChanged)
        Text(stringResource(R.string.notifications_invitation_reminder))
        LocalSettingsState.InvitationReminder.values().forEach { option ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = { onInvitationReminderChanged(option) }) {
                    Text((if (option == invitationReminder) "✓ " else "") + option.name)
                }
            }
        }
        if (scheduleReminder != null) {
            SwitchRow(R.string.notifications_schedule_reminder, scheduleReminder.enabled, onScheduleReminderEnabledChanged)
            if (scheduleReminder.enabled) {
                TextButton(onClick = { onScheduleReminderDayChanged(scheduleReminder.day.plus(1)) }) {
                    Text(scheduleReminder.day.name)
                }
                TextButton(onClick = { onScheduleReminderTimeChanged(scheduleReminder.time.plusMinutes(30)) }) {
                    Text(scheduleReminder.time.toString())
                }
            }
        }
        if (!areNotificationsAllowed) {
            Text(stringResource(R.string.notifications_exact_alarms))
            TextButton(onClick = onOpenSettingsClicked) { Text(stringResource(R.string.notifications_open_settings)) }
        }
    }
    if (!notificationsEnabled) {
        AlertDialog(
            onDismissRequest = onErrorAlertDismissed,
            confirmButton = { TextButton(onClick = onErrorAlertDismissed) { Text(stringResource(R.string.notifications_ok)) } },
            text = { Text(stringResource(R.string.notifications_error)) },
        )
    }
}

@Composable
private fun SwitchRow(text: Int, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(text), Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChange)
    }
}
