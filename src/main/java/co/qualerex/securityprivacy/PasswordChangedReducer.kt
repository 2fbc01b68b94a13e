/*
 * Sets isPasswordChanged to true, leaving every other state field unchanged.
 */
package co.qualerex.securityprivacy

object PasswordChangedReducer : (SecurityPrivacyState) -> SecurityPrivacyState {
    override fun invoke(state: SecurityPrivacyState): SecurityPrivacyState =
        state.copy(isPasswordChanged = true)
}
