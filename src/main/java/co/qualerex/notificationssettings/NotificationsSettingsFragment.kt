/*
 * Shows the notification settings screen by reading the view model's state flow and passing each
 * field to NotificationsContent, with every user change routed back to a matching view model
 * setter. The view model owns all state, and the fragment only renders it and forwards events. The
 * exact-alarm check runs again on each resume, so the screen updates after the user comes back
 * from the system alarm settings opened through onOpenSettingsClicked.
 */
package co.qualerex.notificationssettings

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.collectAsState
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import systemsettings.startAlarmAndRemindersSettingsActivity

class NotificationsSettingsFragment : Hilt_NotificationsSettingsFragment() {
    /**
     * viewModels() scopes the view model to this fragment, so its state outlives recreation of the
     * view.
     */
    private val viewModel: NotificationsSettingsViewModel by viewModels()

    override fun onResume() {
        super.onResume()
        // This is skipped when the fragment has no context.
        context?.let { viewModel.checkAlarmManager(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val navController = findNavController()
        // requireActivity throws if the fragment is detached.
        val activity = requireActivity()
        setContent {
            // collectAsState recomposes this block whenever the view model emits a new state.
            val state = viewModel.stateFlow.collectAsState().value
            NotificationsContent(
                hasError = state.hasError,
                canScheduleExactAlarms = state.canScheduleExactAlarms,
                projectNearbyEnabled = state.nearbyEnabled,
                checkOutReminderEnabled = state.checkOutEnabled,
                emailsEnabled = state.notificationMethod.email,
                invitationReminder = state.invitationReminder,
                scheduleReminder = state.scheduleReminder,
                smsEnabled = state.notificationMethod.sms,
                pushEnabled = state.notificationMethod.push,
                onBackClicked = navController::navigateUp,
                onOpenSettingsClicked = activity::startAlarmAndRemindersSettingsActivity,
                isProcessing = state.isSaving,
                onProjectNearbyChanged = viewModel::setNearbyEnabled,
                onCheckOutReminderChanged = viewModel::setCheckOutEnabled,
                onEmailsEnabledChanged = viewModel::setEmailEnabled,
                onSmsEnabledChanged = viewModel::setSmsEnabled,
                onPushEnabledChanged = viewModel::setPushEnabled,
                onInvitationReminderChanged = viewModel::setInvitationReminder,
                onScheduleReminderEnabledChanged = viewModel::setScheduleReminderEnabled,
                onScheduleReminderDayChanged = viewModel::setScheduleReminderDay,
                onScheduleReminderTimeChanged = viewModel::setScheduleReminderTime,
                onErrorAlertDismissed = viewModel::clearError,
            )
        }
    }
}
