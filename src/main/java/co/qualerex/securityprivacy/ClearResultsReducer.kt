/*
 * Resets the state's error to null and isPasswordChanged to false.
 */
package co.qualerex.securityprivacy

object ClearResultsReducer : (SecurityPrivacyState) -> SecurityPrivacyState {
    override fun invoke(state: SecurityPrivacyState): SecurityPrivacyState =
        state.copy(error = null, isPasswordChanged = false)
}
