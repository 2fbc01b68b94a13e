package co.qualerex.onboarding

/** Analytics: a user logged in. */
data class LoginEvent(val method: String = "email")
