/*
 * Merges five sources (the geofence nearby and check-out toggles, the signed-in profile's
 * notification channels, locally stored settings and the scheduling flag) into one ViewState, and
 * turns user actions into writes back to those sources. The geofence and local-settings setters
 * only write, and the screen updates when the combined stream emits again. Channel toggles work
 * differently. They update state first, send a request to the profile service and refresh the
 * user. On failure they restore the earlier channels and raise an error flag. Exact-alarm
 * permission is read only when checkAlarmManager is called.
 */
package co.qualerex.notificationssettings

import android.app.AlarmManager
import android.content.Context
import android.os.Build
import co.qualerex.identity.AuthService
import co.qualerex.identity.NotificationSettings
import co.qualerex.identity.NotificationSettingsRequest
import co.qualerex.identity.UserProfileService
import co.qualerex.localsettings.LocalSettingsService
import co.qualerex.localsettings.LocalSettingsState
import co.qualerex.location.geofence.GeofenceSettings
import datetime.localDate
import java.time.Clock
import java.time.DayOfWeek
import java.time.LocalTime
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import logging.Logger
import app.mvi.MviViewModel
import app.schedule.SchedulingService

class NotificationsSettingsViewModel(
    private val authService: AuthService,
    private val userProfileService: UserProfileService,
    private val localSettingsService: LocalSettingsService,
    private val geofenceSettings: GeofenceSettings,
    private val clock: Clock,
    schedulingService: SchedulingService,
) :
    MviViewModel<ViewState, Nothing>(ViewState()) {

    private val logger = Logger<NotificationsSettingsViewModel>()

    /**
     * combine emits only after all five flows have emitted at least once. Because null profiles
     * are filtered out, no state is built while no user profile is present. The Data constructor
     * is the combining function, so its parameter order must match the order of the flows here.
     */
    private val state = combine(
        geofenceSettings.nearbyEnabledFlow,
        geofenceSettings.checkOutEnabledFlow,
        authService.userProfile.filterNotNull().map { it.notificationSettings },
        localSettingsService.localSettings(),
        schedulingService.schedulingEnabled(),
        ::Data
    )

    init {
        launchTask {
            // distinctUntilChanged skips a Data equal to the previous one, compared by data-class
            // equality. collectLatest drops the handling of an older value when a newer one
            // arrives.
            state.distinctUntilChanged().collectLatest { (nearbyEnabled, checkOutEnabled, notificationSettings, localSettings, schedulingEnabled) ->
                setState {
                    it.copy(
                        nearbyEnabled = nearbyEnabled,
                        checkOutEnabled = checkOutEnabled,
                        notificationMethod = notificationSettings.toNotificationMethod(),
                        invitationReminder = localSettings.invitationReminder,
                        scheduleReminder = if (schedulingEnabled) {
                            // The reminder state is built only when scheduling is on; otherwise
                            // scheduleReminder is null.
                            localSettings.toScheduleReminderState()
                        } else {
                            null
                        },
                        schedulingEnabled = schedulingEnabled
                    )
                }
            }
        }
    }

    private fun ViewState.NotificationMethod.toNotificationSettingsRequest() =
        NotificationSettingsRequest(
            sms = sms,
            push = push,
            email = email,
        )

    /**
     * Falls back to today's weekday from the injected clock, and to defaultScheduleReminderTime,
     * when no reminder is stored. For example, a stored reminder with hour 9 and minute 30 gives
     * 09:30.
     */
    private fun LocalSettingsState.toScheduleReminderState() =
        ViewState.ScheduleReminderState(
            enabled = schedulingEnabled,
            day = schedulingReminder?.dayOfWeek ?: clock.localDate().dayOfWeek,
            time = schedulingReminder?.let { LocalTime.of(it.hour, it.minute) }
                ?: defaultScheduleReminderTime
        )

    fun setNearbyEnabled(isNearbyNotificationsEnabled: Boolean) {
        logger.debug("setNearbyEnabled: $isNearbyNotificationsEnabled")
        geofenceSettings.setNearby(isNearbyNotificationsEnabled)
    }

    fun setCheckOutEnabled(isCheckOutNotificationsEnabled: Boolean) {
        logger.debug("setCheckOutEnabled: $isCheckOutNotificationsEnabled")
        geofenceSettings.setCheckOut(isCheckOutNotificationsEnabled)
    }

    /**
     * Each channel setter copies the current channels with one field changed, so the other two
     * channels are sent unchanged.
     */
    fun setSmsEnabled(isSmsEnabled: Boolean) {
        logger.debug("isSmsEnabled: $isSmsEnabled")
        updateNotificationMethod(
            notificationMethod = currentState.notificationMethod.copy(
                sms = isSmsEnabled
            )
        )
    }

    fun setPushEnabled(isPushEnabled: Boolean) {
        logger.debug("isPushEnabled: $isPushEnabled")
        updateNotificationMethod(
            notificationMethod = currentState.notificationMethod.copy(
                push = isPushEnabled
            )
        )
    }

    fun setEmailEnabled(isEmailEnabled: Boolean) {
        logger.debug("setEmailEnabled: $isEmailEnabled")
        updateNotificationMethod(
            notificationMethod = currentState.notificationMethod.copy(
                email = isEmailEnabled
            )
        )
    }

    /**
     * An existing reminder is kept. If none is stored, one is seeded with today's weekday and the
     * default hour and minute, whatever the new value is. This gives the later day and time
     * setters something to copy.
     */
    fun setScheduleReminderEnabled(isEnabled: Boolean) {
        logger.debug("setScheduleReminderEnabled: $isEnabled")
        launch {
            localSettingsService.update {
                it.copy(
                    schedulingEnabled = isEnabled,
                    schedulingReminder = it.schedulingReminder
                        ?: LocalSettingsState.ScheduleReminder(
                            dayOfWeek = clock.localDate().dayOfWeek,
                            hour = defaultScheduleReminderTime.hour,
                            minute = defaultScheduleReminderTime.minute,
                        )
                )
            }
        }
    }

    fun checkAlarmManager(context: Context) {
        launch {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // canScheduleExactAlarms exists only from API level S. Earlier versions report true.
            val canScheduleAlarmsExactly = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                alarmManager.canScheduleExactAlarms()
            } else true
            setState { it.copy(canScheduleExactAlarms = canScheduleAlarmsExactly) }
        }
    }

    /**
     * The safe-call copy changes only a stored reminder. When none exists, the field stays null
     * and the chosen day is not saved.
     */
    fun setScheduleReminderDay(dayOfWeek: DayOfWeek) {
        logger.debug("setScheduleReminderDay: $dayOfWeek")
        launch {
            localSettingsService.update { localSettings ->
                localSettings.copy(
                    schedulingReminder = localSettings.schedulingReminder?.copy(dayOfWeek = dayOfWeek)
                )
            }
        }
    }

    /**
     * Only hour and minute are stored, so 18:45:30 is saved as hour 18 and minute 45. As with the
     * day, nothing is saved when no reminder exists.
     */
    fun setScheduleReminderTime(time: LocalTime) {
        logger.debug("setScheduleReminderTime: $time")
        launch {
            localSettingsService.update { localSettings ->
                localSettings.copy(
                    schedulingReminder = localSettings.schedulingReminder?.copy(
                        hour = time.hour,
                        minute = time.minute,
                    )
                )
            }
        }
    }

    fun setInvitationReminder(invitationReminder: LocalSettingsState.InvitationReminder) {
        logger.debug("setInvitationReminder: $invitationReminder")
        launch {
            localSettingsService.update { localSettings ->
                localSettings.copy(invitationReminder = invitationReminder)
            }
        }
    }

    private fun updateNotificationMethod(notificationMethod: ViewState.NotificationMethod) {
        // Restored if the update fails
        val previousNotificationMethod = currentState.notificationMethod
        // The previous channels are captured before the coroutine starts, so a rollback returns to
        // the value seen when the setter was called.
        launch {
            // The new channels are shown right away, and any earlier error is cleared while the
            // request runs.
            setState {
                it.copy(
                    notificationMethod = notificationMethod,
                    hasError = false,
                    isSaving = true,
                )
            }
            try {
                userProfileService.updateNotificationSettings(notificationMethod.toNotificationSettingsRequest())
                // The profile the state is combined from is read again, so it holds the saved channels.
                authService.refreshUser()
                setState { it.copy(isSaving = false) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                logger.error(e, "Error updating notification method")
                // Only this local copy is rolled back. No request is sent to undo anything on the
                // server.
                setState {
                    it.copy(
                        notificationMethod = previousNotificationMethod,
                        hasError = true,
                        isSaving = false
                    )
                }
            }
        }
    }

    /**
     * Resets only the flag. Channels restored after a failure keep their restored values.
     */
    fun clearError() {
        logger.debug("clearError")
        setState {
            it.copy(
                hasError = false,
            )
        }
    }

    /**
     * Destructured by position in init, so reordering these fields changes which value lands in
     * which ViewState property.
     */
    private data class Data(
        val isNearbyNotificationsEnabled: Boolean,
        val isCheckOutNotificationsEnabled: Boolean,
        val notificationSettings: NotificationSettings,
        val localSettingsState: LocalSettingsState,
        val isSchedulingEnabled: Boolean,
    )
}
