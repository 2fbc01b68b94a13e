package co.qualerex.securityprivacy

/**
 * Keeps the thrown exception, clears isDeleting and wraps it in HateHandle.
 */
class DeleteErrorReducer(private val exception: Exception) : (SecurityPrivacyState) -> SecurityPrivacyState {
    override fun invoke(state: SecurityPrivacyState): SecurityPrivacyState =
        state.copy(isDeleting = false, error = HateHandle(exception))
}
