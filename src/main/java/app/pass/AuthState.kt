/*
 * Models authentication as three sealed states; LoggedIn and LoggedOut carry tokens, and their
 * toString overrides print a fixed mask instead of the token values.
 */
package app.pass

public sealed class AuthState {

    public object Unauthenticated : AuthState()

    public data class LoggedIn(
        val quickConnectDisplay: QuickConnectDisplay?,
        val deviceToken: String,
        val authToken: String
    ) : AuthState() {
        override fun toString(): String {
            return "LoggedIn(quickConnectDisplay=$quickConnectDisplay, deviceToken=██, authToken=██)"
        }
    }

    public data class LoggedOut(val deviceToken: String) : AuthState() {
        override fun toString(): String {
            return "LoggedOut(deviceToken=██)"
        }
    }

}
