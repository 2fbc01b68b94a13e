package co.qualerex.securityprivacy

/**
 * The security-and-privacy screen: whether the account is being deleted, whether a password change
 * just finished, and the outcome of a deletion (in error until cleared).
 */
data class SecurityPrivacyState(
    val isDeleting: Boolean = false,
    val isPasswordChanged: Boolean = false,
    val error: DeletionResult? = null,
) {
    sealed interface DeletionResult {
        /** The account was deleted. */
        object Deleted : DeletionResult
    }
}

/** The backend refused the deletion: the user is sent to support. */
object DeletionError : SecurityPrivacyState.DeletionResult

/** The deletion failed with an exception. */
data class DeletionFailed(val error: Exception) : SecurityPrivacyState.DeletionResult
