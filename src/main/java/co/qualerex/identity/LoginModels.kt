package co.qualerex.identity


/** An email address as the user typed it, trimmed. */
data class EmailAddress(val asString: String)

/** The email a login or password reset starts from. */
typealias ResetRequest = EmailAddress

data class Password(val asString: String)

/** Email and password checked by the login form. */
data class Credentials(val email: EmailAddress, val password: Password)

typealias EmailCredentials = Credentials

/** The token an SSO login hands back under the "jwt" fragment result. */
data class SamlToken(val asString: String)

data class JwtToken(val asString: String)

data class PasswordChangeRequest(
    val currentPassword: String,
    val newPassword: String,
)

data class DeviceCheckRequest(val deviceId: String)

data class VerificationRequest(val deviceId: String, val code: String)

/** A password as typed, before it is rated or sent. */
data class PasswordInput(val value: String)

/** A checked sign-up form: the new account's details. */
data class Registration(
    val firstName: String,
    val lastName: String,
    val email: String,
    val phone: String,
    val company: String,
    val password: String,
)
