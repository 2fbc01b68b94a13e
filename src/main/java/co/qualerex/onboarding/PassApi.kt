/*
 * Builds the NavDirections the sign-up screen navigates with; each action id must match one
 * defined on the sign-up destination in OnboardingGraph.
 */
package co.qualerex.onboarding

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import co.qualerex.R

/** The sign-up screen's directions: on to login, or the dialog that reports the new account. */
object PassApi {
    fun actionToSignIn(): NavDirections = ActionOnlyNavDirections(R.id.action_signup_to_login)

    fun actionToSignupResult(message: Int, title: Int, positiveButtonLabel: String): NavDirections =
        SignupResult(message, title, positiveButtonLabel)

    /**
     * The bundle keys are the ones MessageDialogFragment reads, with title and message as resource
     * ids and the label as text; the bundle is built anew on each read.
     */
    private data class SignupResult(val message: Int, val title: Int, val positiveButtonLabel: String) : NavDirections {
        override val actionId: Int = R.id.action_signup_to_result

        override val arguments: Bundle
            get() = Bundle().apply {
                putInt(MessageDialogFragment.ARG_MESSAGE, message)
                putInt(MessageDialogFragment.ARG_TITLE, title)
                putString(MessageDialogFragment.ARG_POSITIVE, positiveButtonLabel)
            }
    }
}
