/*
 * Holds the change-password form state and drops each field's stale error when its text changes.
 * It rates the new password's strength in a short, cancellable coroutine. On submit it validates
 * the state, then either spreads the validation errors onto the three field error slots or calls
 * the profile service. Every change goes through setState on a copy of ChangePasswordState.
 * passwordStrengthJob is the only other mutable state, and each new-password edit replaces it.
 */
package co.qualerex.changepassword

import co.qualerex.identity.ChangePasswordRequest
import co.qualerex.identity.ChangePasswordResult
import co.qualerex.identity.UserProfileService
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import passwordstrength.PasswordChecker
import viewmodel.BaseViewModel
import java.util.concurrent.CancellationException

// The ViewModel handling change password
class ChangePasswordViewModel(
    private val changePasswordValidator: PasswordValidator,
    private val userProfileService: UserProfileService,
) : BaseViewModel<ChangePasswordState>(initialState = ChangePasswordState()) {
    private val logger = Logger(ChangePasswordViewModel::class.java.name)
    private val passwordChecker = PasswordChecker()
    /**
     * The running strength computation, kept so the next new-password edit can cancel it; null
     * before the first edit.
     */
    private var passwordStrengthJob: Job? = null

    /**
     * Clear events that are raised by performing actions
     */
    fun clearEvent() {
        logger.debug("clearEvent")
        setState { copy(event = null) }
    }

    fun setConfirmedPassword(confirmedPassword: String) {
        logger.debug("setConfirmedPassword: ██")
        // The confirmation error survives only if the value is unchanged: setting "abc" again
        // keeps it, while "abcd" clears it. Any confirmation edit also drops a NewPasswordMismatch
        // on the new password.
        setState {
            copy(
                confirmedPassword = confirmedPassword,
                confirmedPasswordError = confirmedPasswordError
                    .takeIf { confirmedPassword == state.confirmedPassword },
                // If password has changed, clear error caused by confirmation mismatch
                newPasswordError = newPasswordError
                    .takeIf { it != FormError.NewPasswordError.NewPasswordMismatch }
            )
        }
    }

    fun setCurrentPassword(currentPassword: String) {
        logger.debug("setCurrentPassword: ██")
        // As with the confirmation, resubmitting an identical value keeps the existing error.
        setState {
            copy(
                currentPassword = currentPassword,
                currentPasswordError = currentPasswordError
                    .takeIf { currentPassword == state.currentPassword },
            )
        }
    }

    fun setNewPassword(newPassword: String) {
        logger.debug("setNewPassword: ██")
        setState { copy(newPassword = newPassword) }
        // Cancelling first means only the latest text's strength is published, and with the 50 ms
        // delay rapid typing never reaches the checker for superseded values.
        passwordStrengthJob?.cancel()
        passwordStrengthJob = launchJob {
            // Empty text skips the checker and resets strength to null.
            val passwordStrength = if (newPassword.isNotEmpty()) {
                delay(50)
                computePasswordStrength(newPassword)
            } else {
                null
            }
            // Every new-password edit also clears newPasswordError, including the mismatch error.
            setState { copy(newPasswordError = null, passwordStrength = passwordStrength) }
        }
    }

    fun submit() {
        logger.debug("submit")
        launch {
            // Clears any earlier Success or Error event so it is not handled again during this
            // submit.
            setState { copy(event = null, isSubmitting = true) }
            when (val validationResult = changePasswordValidator.validate(state)) {
                is PasswordValidator.ValidationResult.Success -> changePassword(validationResult.changePasswordRequest)
                is PasswordValidator.ValidationResult.Failure -> {
                    /*
                    * Transform validation errors into the per-field rules of [ChangePasswordState]
                    * */
                    val rulesByType = validationResult.errors
                    // Each field takes only the first error of its type, and a field with none
                    // becomes null, so errors from an earlier submit disappear.
                    setState {
                        copy(
                            currentPasswordError = rulesByType.filterIsInstance<FormError.CurrentPasswordError>()
                                .firstOrNull(),
                            newPasswordError = rulesByType.filterIsInstance<FormError.NewPasswordError>()
                                .firstOrNull(),
                            confirmedPasswordError = rulesByType.filterIsInstance<FormError.ConfirmedPasswordError>()
                                .firstOrNull()
                        )
                    }
                }
            }
            // Reached after either branch because changePassword turns non-cancellation exceptions
            // into an event instead of throwing.
            setState { copy(isSubmitting = false) }
        }
    }

    private suspend fun changePassword(request: ChangePasswordRequest) {
        try {
            when (userProfileService.updatePassword(request)) {
                // A wrong current password is shown as a field error rather than an event.
                ChangePasswordResult.IncorrectCurrentPassword ->
                    setState { copy(currentPasswordError = FormError.CurrentPasswordError.CurrentPasswordIncorrect) }
                ChangePasswordResult.Success ->
                    setState { copy(event = ChangePasswordEvent.Success) }
            }
        } catch (e: CancellationException) {
            // Must be rethrown for proper structured concurrency
            throw e
        } catch (e: Exception) {
            // Other service failures become an Error event carrying the exception.
            logger.error(e, "Error changing password")
            setState { copy(event = ChangePasswordEvent.Error(e)) }
        }
    }

    private fun computePasswordStrength(password: String): ChangePasswordState.PasswordStrength? =
        try {
            val score = passwordChecker.check(password).score
            // Score 1 gives Medium, 2 or more Strong (a score of 3 is Strong), and anything below
            // 1 Weak.
            when {
                score >= 2 -> ChangePasswordState.PasswordStrength.Strong
                score >= 1 -> ChangePasswordState.PasswordStrength.Medium
                else -> ChangePasswordState.PasswordStrength.Weak
            }
        } catch (e: Exception) {
            // A checker failure yields null, so no strength is shown for this text.
            logger.error(e, "Error computing password strength")
            null
        }
}
