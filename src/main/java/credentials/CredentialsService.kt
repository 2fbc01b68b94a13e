package credentials

/** The account details the device holds for the user, offered to prefill sign-up. */
interface CredentialsService {
    /** Null when the device offers none. */
    suspend fun loadCredentials(): Credentials?

    data class Credentials(val email: String, val firstName: String?, val lastName: String?)
}
