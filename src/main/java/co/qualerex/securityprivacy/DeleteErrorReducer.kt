package co.qualerex.securityprivacy

/**
 * Keeps the thrown exception, clears isDeleting and wraps it in DeletionFailed.
 */
class DeleteErrorReducer(private val exception: Exception) : (SecurityPrivacyState) -> SecurityPrivacyState {
    override fun invoke(state: SecurityPrivacyState): SecurityPrivacyState =
        state.copy(isDeleting = false, error = DeletionFailed(exception))
}
