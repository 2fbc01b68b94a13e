package co.qualerex.mobile.home

import androidx.navigation.NavController
import androidx.navigation.createGraph
import androidx.navigation.fragment.fragment
import co.qualerex.R
import co.qualerex.mypass.PassGraph.passScreens
import co.qualerex.sitedashboard.SiteDashboardGraph.siteDashboardScreens

/** The Home tab's graph: the dashboard, the start of its onward screens. */
object HomeGraph {
    fun install(navController: NavController) {
        navController.graph = navController.createGraph(R.id.home_graph, R.id.home_main) {
            fragment<HomeFragment>(R.id.home_main)
            fragment<co.qualerex.rollcall.RollCallFragment>(R.id.toRoster)
            // A pass of the roll call opens its details.
            fragment<co.qualerex.hostapprovals.hostdetails.PassApprovalDetailsFragment>(R.id.approvals_pass_details)
            passScreens()
            siteDashboardScreens()
            with(co.qualerex.sites.SitesGraph) { sitesDestinations() }
        }
    }
}
