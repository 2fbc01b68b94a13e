/*
 * Holds the profile tab's immutable state and its one-off events. Every field except appInfo has a
 * default, so the state starts empty and is filled in through copy. UpdateState and MyProfileEvent
 * are sealed, so when expressions over them need no else branch.
 */
package co.qualerex.myprofile

import co.qualerex.localsettings.LocalSettingsState

data class MyProfileState(
    val appInfo: AppInfo,
    val profile: Profile? = null,
    val teams: List<Team>? = null,
    val invitationReminder: LocalSettingsState.InvitationReminder? = null,
    val hasActiveOrPendingCredentials: Boolean = false,
    val updateState: UpdateState = UpdateState.UpToDate,
    val inProgress: Boolean = false,
) {
    data class AppInfo(val name: String, val version: String, val build: String)

    data class Profile(
        val firstName: String?,
        val lastName: String?,
        val email: String,
        val isEmailVerified: Boolean,
        val mobile: String?,
        val isMobileVerified: Boolean,
        val company: String?,
        val photoUrl: String?,
        val notificationSettings: NotificationSettings?,
    ) {
        data class NotificationSettings(val push: Boolean, val email: Boolean, val marketing: Boolean)
    }

    data class Team(val id: String, val name: String)

    sealed interface UpdateState {
        object UpToDate : UpdateState

        data class Available(val updateType: UpdateType) : UpdateState {
            enum class UpdateType { Flexible, Immediate }
        }

        /**
         * When built by ProfileMapper, progress is a fraction from 0 to 1.
         */
        data class Downloading(val progress: Float) : UpdateState

        object Downloaded : UpdateState
    }
}

sealed interface MyProfileEvent {
    object AccountDeleted : MyProfileEvent
    object LogsSubmitted : MyProfileEvent
    object VerificationEmailSent : MyProfileEvent
}

/**
 * Declared outside MyProfileEvent yet implementing it, so a when branch can name it without the
 * MyProfileEvent prefix.
 */
object DeleteAccountFailed : MyProfileEvent

data class DeleteAccountError(val exception: Exception) : MyProfileEvent

/**
 * Carries the failure itself, yet the screen shows one generic message for it.
 */
data class ErrorEvent(val exception: Exception) : MyProfileEvent
