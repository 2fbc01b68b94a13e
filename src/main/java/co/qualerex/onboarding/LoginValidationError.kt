/*
 * Closed set of login form errors, split into email and password groups for narrower typing.
 */
package co.qualerex.onboarding

sealed class LoginValidationError {
    sealed class EmailError : LoginValidationError() {
        object BlankEmail : EmailError()
        object MalformedEmail : EmailError()
    }
    sealed class PasswordError : LoginValidationError() {
        object EmptyPassword : PasswordError()
    }
}
