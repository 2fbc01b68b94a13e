package co.qualerex.onboarding

/**
 * The login form: the email stage first, then the password stage. Errors show only for fields the
 * user edited.
 */
data class LoginState(
    val email: String = "",
    val emailError: LoginValidationError.EmailError? = null,
    val emailEdited: Boolean = false,
    val password: String = "",
    val passwordError: LoginValidationError.PasswordError? = null,
    val passwordEdited: Boolean = false,
    val stage: Stage = Stage.EMAIL,
    val loading: Boolean = false,
    val resolvingStrategy: Boolean = false,
    val strategyFailed: Boolean = false,
    val result: LoginResult? = null,
) {
    enum class Stage { EMAIL, PASSWORD }
}
