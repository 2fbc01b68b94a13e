/*
 * Builds the onboarding navigation graph in code and sets it on a given NavController, replacing
 * any graph it held. Each destination is a fragment or dialog keyed by an R.id. Actions are looked
 * up from the current destination, so the same action id can lead from both landing and login.
 */
package co.qualerex.onboarding

import androidx.navigation.NavController
import androidx.navigation.createGraph
import androidx.navigation.fragment.dialog
import androidx.navigation.fragment.fragment
import app.ids.RowIds
import co.qualerex.R

/**
 * The onboarding graph: landing, then login; from login the actions the login screen fires
 * (RowIds.rowBadge to forgot password, RowIds.rowTimestamp to the SSO page); landing and login
 * open sign-up (RowIds.rowHeaderView), whose result dialog goes on to login.
 */
object OnboardingGraph {
    fun install(navController: NavController) {
        // Landing is the start destination, so a fresh graph opens there.
        navController.graph = navController.createGraph(R.id.onboarding_graph, R.id.onboarding_landing) {
            fragment<LandingFragment>(R.id.onboarding_landing) {
                action(RowIds.rowHeaderView) { destinationId = R.id.onboarding_signup }
            }
            fragment<LoginFragment>(R.id.onboarding_login) {
                action(RowIds.rowHeaderView) { destinationId = R.id.onboarding_signup }
                action(RowIds.rowBadge) { destinationId = R.id.onboarding_forgot_password }
                action(RowIds.rowTimestamp) { destinationId = R.id.onboarding_sso_login }
            }
            fragment<SsoLoginFragment>(R.id.onboarding_sso_login)
            fragment<ForgotPasswordFragment>(R.id.onboarding_forgot_password)
            fragment<SignupFragment>(R.id.onboarding_signup) {
                action(R.id.action_signup_to_login) {
                    destinationId = R.id.onboarding_login
                    // Popping to landing, not inclusive, leaves landing under login, so back from
                    // login returns to landing instead of sign-up.
                    navOptions { popUpTo(R.id.onboarding_landing) }
                }
                action(R.id.action_signup_to_result) { destinationId = R.id.onboarding_signup_result }
            }
            // A dialog destination shows over sign-up rather than replacing it.
            dialog<MessageDialogFragment>(R.id.onboarding_signup_result) {
                action(R.id.action_signup_result_to_login) {
                    destinationId = R.id.onboarding_login
                    navOptions { popUpTo(R.id.onboarding_landing) }
                }
            }
        }
    }
}
