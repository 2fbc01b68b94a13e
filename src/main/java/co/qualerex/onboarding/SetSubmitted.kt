/*
 * Sets the form error to FormError.None after a reset request succeeds.
 */
package co.qualerex.onboarding

internal object SetSubmitted : (CheckInFragmentArgs) -> CheckInFragmentArgs {
    override fun invoke(state: CheckInFragmentArgs): CheckInFragmentArgs {
        return state.copy(
            formError = FormError.None
        )
    }
}
