/*
 * Models the auth states. @Redacted hides the tokens from each generated toString.
 */
package co.qualerex.identity

import dev.zacsweers.redacted.annotations.Redacted

sealed class AuthState {
    object Unknown : AuthState()
    data class LoggedOut(@Redacted val deviceToken: String) : AuthState()
    data class LoggedIn(
        val user: CurrentUser,
        @Redacted val deviceToken: String,
        @Redacted val authToken: String,
    ) : AuthState()
}
