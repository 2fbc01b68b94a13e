/*
 * Drives a password-reset form. setEmail stores typed input. submit validates the current state
 * and, when it is valid, asks the auth service to reset the password for the validated address.
 * Invalid input stores one field error. A reset attempt sets submitting, records success as
 * FormError.None or failure as a failed form error with the exception, and then clears submitting.
 * clearResult removes that recorded outcome.
 */
package co.qualerex.onboarding

import co.qualerex.identity.AuthService
import co.qualerex.identity.EmailAddress
import java.util.concurrent.CancellationException
import logging.Logger
import viewmodel.BaseViewModel

internal class ForgotPasswordViewModel(
    private val authService: AuthService,
    private val formValidator: FormValidator2
) : BaseViewModel<CheckInFragmentArgs>(
    CheckInFragmentArgs()
) {

    private val logger = Logger<ForgotPasswordViewModel>()

    fun clearResult() {
        logger.info("clearResult")
        setState(ClearResult)
    }

    fun setEmail(
        newEmail: String
    ) {
        logger.info("setEmail: \u2588\u2588")
        // Only a changed address clears the field error. Typing "a@b" into a field already holding
        // "a@b" keeps the old error.
        setState { state ->
            state.copy(
                email = newEmail,
                error = if (newEmail != state.email) null else state.error
            )
        }
    }

    fun submit() {
        logger.info("submit")
        launch {
            val result = formValidator.validate(state)

            when (result) {
                is FormValidator2.Result.Invalid -> {
                    setState { state ->
                        state.applyErrors(result.errors)
                    }
                }

                is FormValidator2.Result.Valid -> {
                    resetPassword(result.email)
                }
            }
        }
    }

    private suspend fun resetPassword(
        email: EmailAddress
    ) {
        setState(SetSubmitting)

        try {
            authService.resetPassword(email)
            setState(SetSubmitted)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            logger.error(error, "Error resetting password")
            setState { state ->
                state.copy(
                    formError = FormError.Failed(FormError.Failed.Reason.Error(error))
                )
            }
        }

        // submission has finished, successfully or not
        setState(ClearSubmitState)
    }

    private fun CheckInFragmentArgs.applyErrors(
        errors: Set<MobileValidator>
    ): CheckInFragmentArgs {
        // Keeps only MobileValidator.Error entries and stores the first in the set's iteration
        // order, or null when there are none.
        return copy(
            error = errors
                .filterIsInstance<MobileValidator.Error>()
                .firstOrNull()
        )
    }
}
