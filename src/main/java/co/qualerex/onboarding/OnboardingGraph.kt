package co.qualerex.onboarding

import androidx.navigation.NavController
import androidx.navigation.createGraph
import androidx.navigation.fragment.fragment
import app.ids.RowIds
import co.qualerex.R

/**
 * The onboarding graph: landing, then login; from login the actions the login screen fires
 * (RowIds.rowBadge to forgot password, RowIds.rowTimestamp to the SSO page).
 */
object OnboardingGraph {
    fun install(navController: NavController) {
        navController.graph = navController.createGraph(R.id.onboarding_graph, R.id.onboarding_landing) {
            fragment<LandingFragment>(R.id.onboarding_landing)
            fragment<LoginFragment>(R.id.onboarding_login) {
                action(RowIds.rowBadge) { destinationId = R.id.onboarding_forgot_password }
                action(RowIds.rowTimestamp) { destinationId = R.id.onboarding_sso_login }
            }
            fragment<SsoLoginFragment>(R.id.onboarding_sso_login)
            fragment<ForgotPasswordFragment>(R.id.onboarding_forgot_password)
        }
    }
}
