package co.qualerex.identity

/** The user's personal details as the personal-details form sends them (mobile in E.164 form). */
data class UpdatePersonalDetailsRequest(
    val firstName: String,
    val lastName: String,
    val email: String,
    val mobile: String,
    val company: String,
)

sealed interface UpdateResult {
    object Success : UpdateResult

    /** The backend turned the details down (such as an email address another account holds). */
    object Failure : UpdateResult
}
