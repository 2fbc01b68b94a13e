/*
 * Checks a ChangePasswordState and returns either every form error found or, when there are none,
 * a ChangePasswordRequest built from the three entered passwords. validate runs all checks in one
 * pass and collects errors into a set, so the caller gets errors for every field at once. Callers
 * branch on the sealed Success or Failure result.
 */
package co.qualerex.changepassword

import co.qualerex.identity.ChangePasswordRequest

/**
 * Validates the Password form.
 */
class PasswordValidator {

    fun validate(
        state: ChangePasswordState
    ): ValidationResult {
        val errors = buildSet<FormError> {
            if (state.currentPassword.isEmpty()) {
                add(FormError.CurrentPasswordError.CurrentPasswordEmpty)
            }
            if (state.newPassword.isEmpty()) {
                add(FormError.NewPasswordError.NewPasswordEmpty)
            }
            // Only Strong passes, so a null strength also adds NewPasswordWeak, even when the new
            // password is non-empty.
            if (state.passwordStrength !is ChangePasswordState.PasswordStrength.Strong) {
                add(FormError.NewPasswordError.NewPasswordWeak)
            }
            if (state.confirmedPassword.isEmpty()) {
                add(FormError.ConfirmedPasswordError.ConfirmedPasswordEmpty)
            } else if (state.confirmedPassword != state.newPassword) {
                add(FormError.NewPasswordError.NewPasswordMismatch)
                add(FormError.ConfirmedPasswordError.ConfirmedPasswordMismatch)
            }
        }

        return when {
            errors.isNotEmpty() -> ValidationResult.Failure(errors)
            else -> ValidationResult.Success(
                ChangePasswordRequest(
                    currentPassword = state.currentPassword,
                    newPassword = state.newPassword,
                    confirmedPassword = state.confirmedPassword
                )
            )
        }
    }

    sealed interface ValidationResult {
        data class Success(val changePasswordRequest: ChangePasswordRequest) : ValidationResult

        data class Failure(val errors: Set<FormError>) : ValidationResult
    }
}
