/*
 * Sets isDeleting to false, leaving every other state field unchanged.
 */
package co.qualerex.securityprivacy

object DeleteInProgressReducer : (SecurityPrivacyState) -> SecurityPrivacyState {
    override fun invoke(state: SecurityPrivacyState): SecurityPrivacyState =
        state.copy(isDeleting = false)
}
