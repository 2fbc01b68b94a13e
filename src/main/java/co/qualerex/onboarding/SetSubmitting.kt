/*
 * Turns the submitting flag on as a password reset request begins.
 */
package co.qualerex.onboarding

internal object SetSubmitting : (CheckInFragmentArgs) -> CheckInFragmentArgs {
    override fun invoke(state: CheckInFragmentArgs): CheckInFragmentArgs {
        return state.copy(
            submitting = true
        )
    }
}
