/*
 * Holds the immutable state of the change-password form: the three entered passwords, an optional
 * error for each field, the computed strength of the new password, a pending event and a
 * submitting flag. The defaults describe an empty form with no errors. PasswordValidator reads
 * this state to decide whether a request can be built.
 */
package co.qualerex.changepassword

data class ChangePasswordState(
    val currentPassword: String = "",
    val currentPasswordError: FormError.CurrentPasswordError? = null,
    val newPassword: String = "",
    val newPasswordError: FormError.NewPasswordError? = null,
    val passwordStrength: PasswordStrength? = null,
    val confirmedPassword: String = "",
    val confirmedPasswordError: FormError.ConfirmedPasswordError? = null,
    val event: ChangePasswordEvent? = null,
    val isSubmitting: Boolean = false
) {
    sealed interface PasswordStrength {
        object Medium : PasswordStrength
        object Strong : PasswordStrength
        object Weak : PasswordStrength
    }

    // Passwords are masked so they never appear in logs
    override fun toString(): String {

        // Every password prints as the same fixed two-character placeholder, so neither the
        // content nor the length shows.
        val maskedCurrentPassword = "\u2588\u2588"
        val maskedNewPassword = "\u2588\u2588"
        val maskedConfirmedPassword = "\u2588\u2588"
        return "ChangePasswordState(" +
            "currentPassword=$maskedCurrentPassword, " +
            "currentPasswordError=$currentPasswordError, " +
            "newPassword=$maskedNewPassword, " +
            "newPasswordError=$newPasswordError, " +
            "passwordStrength=$passwordStrength, " +
            "confirmedPassword=$maskedConfirmedPassword, " +
            "confirmedPasswordError=$confirmedPasswordError, " +
            "event=$event, " +
            "isSubmitting=$isSubmitting" +
            ")"
    }
}
