package co.qualerex.onboarding

import okhttp3.HttpUrl

/** What the login screen does next; cleared with LoginViewModel.clearResult. */
sealed class LoginResult {
    /** Logged in: go on past login. */
    object Proceed : LoginResult()

    /** The email's company logs in by SSO at target. */
    data class Redirect(val target: HttpUrl) : LoginResult()

    data class ResolveFailed(val error: Throwable) : LoginResult()

    data class Error(val reason: ErrorReason) : LoginResult() {
        sealed class ErrorReason {
            object Unexpected : ErrorReason()
            data class Thrown(val error: Throwable) : ErrorReason()
        }
    }
}
