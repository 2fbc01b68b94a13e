/*
 * Marks a deletion as running by setting isDeleting to true.
 */
package co.qualerex.securityprivacy

object DeleteStartedReducer : (SecurityPrivacyState) -> SecurityPrivacyState {
    override fun invoke(state: SecurityPrivacyState): SecurityPrivacyState =
        state.copy(isDeleting = true)
}
