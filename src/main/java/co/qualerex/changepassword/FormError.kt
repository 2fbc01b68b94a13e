package co.qualerex.changepassword

/** A change-password field error, grouped by the field it shows on. */
sealed interface FormError {
    sealed interface CurrentPasswordError : FormError {
        object CurrentPasswordEmpty : CurrentPasswordError
        object CurrentPasswordIncorrect : CurrentPasswordError
    }

    sealed interface NewPasswordError : FormError {
        object NewPasswordEmpty : NewPasswordError
        object NewPasswordWeak : NewPasswordError
        object NewPasswordMismatch : NewPasswordError
    }

    sealed interface ConfirmedPasswordError : FormError {
        object ConfirmedPasswordEmpty : ConfirmedPasswordError
        object ConfirmedPasswordMismatch : ConfirmedPasswordError
    }
}

/** The outcome of a submit, shown once and cleared with clearEvent. */
sealed interface ChangePasswordEvent {
    object Success : ChangePasswordEvent
    data class Error(val error: Throwable) : ChangePasswordEvent
}
