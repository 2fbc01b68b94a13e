/*
 * Turns the submitting flag off once a password reset attempt has finished.
 */
package co.qualerex.onboarding

internal object ClearSubmitState : (CheckInFragmentArgs) -> CheckInFragmentArgs {
    override fun invoke(state: CheckInFragmentArgs): CheckInFragmentArgs {
        return state.copy(
            submitting = false
        )
    }
}
