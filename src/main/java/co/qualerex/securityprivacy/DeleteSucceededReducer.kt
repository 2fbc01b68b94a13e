/*
 * Stores DeletionResult.Deleted in the state's error field; isDeleting and other fields are
 * unchanged.
 */
package co.qualerex.securityprivacy

object DeleteSucceededReducer : (SecurityPrivacyState) -> SecurityPrivacyState {
    override fun invoke(state: SecurityPrivacyState): SecurityPrivacyState =
        state.copy(error = SecurityPrivacyState.DeletionResult.Deleted)
}
