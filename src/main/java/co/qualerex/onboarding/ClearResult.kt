/*
 * Removes the form error from the state and leaves every other field unchanged.
 */
package co.qualerex.onboarding

internal object ClearResult : (CheckInFragmentArgs) -> CheckInFragmentArgs {
    override fun invoke(state: CheckInFragmentArgs): CheckInFragmentArgs {
        return state.copy(
            formError = null
        )
    }
}
