/*
 * Sets the state's error to DeletionError; every other field is copied unchanged.
 */
package co.qualerex.securityprivacy

object DeleteFailedReducer : (SecurityPrivacyState) -> SecurityPrivacyState {
    override fun invoke(state: SecurityPrivacyState): SecurityPrivacyState =
        state.copy(error = DeletionError)
}
