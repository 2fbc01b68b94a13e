package co.qualerex.sitedashboard

import androidx.navigation.NavGraphBuilder
import androidx.navigation.fragment.fragment
import co.qualerex.R

/** The site dashboard, where the home screen's siteDashboard direction (argument "id") goes. */
object SiteDashboardGraph {
    fun NavGraphBuilder.siteDashboardScreens() {
        fragment<SiteDashboardFragment>(R.id.site_dashboard)
        action(R.id.siteDashboard) { destinationId = R.id.site_dashboard }
        action(R.id.siteDashboardNoAnim) { destinationId = R.id.site_dashboard }
    }
}
