/*
 * Holds the forgot-password form state and drives its submission through the MviViewModel base.
 * setEmail updates the email and drops stale validation. submit validates the current state inside
 * launchLatest, then either stores the first email error or calls the auth service. submitting
 * stays true during that call, and the outcome sits in result until clearResult sets it back to
 * null.
 */
package co.qualerex.onboarding

import co.qualerex.identity.AuthService
import co.qualerex.identity.ResetRequest
import java.util.concurrent.CancellationException
import logging.Logger
import app.mvi.MviViewModel

class OnboardingViewModel internal constructor(
    private val authService: AuthService,
    private val formValidator: FormValidator,
) : MviViewModel<ForgotPasswordState, Nothing>(ForgotPasswordState()) {
    private val logger = Logger(OnboardingViewModel::class.java.name)

    fun submit() {
        logger.g("submit")
        launchLatest {
            // The state is read when the launched block runs, not when submit is called.
            val valid = formValidator.validate(currentState)
            when (valid) {
                is FormValidator.Result.Invalid -> updateState { validation(valid.errors) }
                is FormValidator.Result.Valid -> resetPassword(valid.request)
            }
        }
    }

    fun clearResult() {
        logger.g("clearResult")
        updateState { copy(result = null) }
    }

    fun setEmail(newEmail: String) {
        // The email itself is never written to the log.
        logger.g("setEmail: ██")
        updateState { copy(
            email = newEmail,
            // Keep the validation error only while the email is unchanged.
            validation = if (newEmail != email) null else validation
        ) }
    }

    private suspend fun resetPassword(request: ResetRequest) {
        // Set before the call, so state observers see submitting true until the final update.
        updateState { copy(submitting = true) }
        try {
            authService.signIn(request)
            updateState { copy(result = ResetResult.Idle) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logger.d(e, "Error resetting password")
            updateState { copy(result = ResetResult.Failed(ResetResult.Failed.Reason.Thrown(e))) }
        }
        updateState { copy(submitting = false) }
    }

    /**
     * Only the first InvalidEmail error is kept; other error types are dropped, and
     * validation becomes null when none match.
     */
    private fun ForgotPasswordState.validation(errors: Set<ForgotPasswordError>) = copy(
        validation = errors.filterIsInstance<ForgotPasswordError.InvalidEmail>().firstOrNull()
    )
}
