package co.qualerex.mobile.home

import androidx.navigation.NavController
import androidx.navigation.createGraph
import androidx.navigation.fragment.dialog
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
            // A pass of the roll call opens its details, from which its visitor is contacted or messaged.
            fragment<co.qualerex.hostapprovals.hostdetails.PassApprovalDetailsFragment>(R.id.approvals_pass_details)
            fragment<co.qualerex.hostapprovals.details.contact.ContactDialogFragment>(R.id.approvals_contact)
            dialog<co.qualerex.hostapprovals.details.directmessage.DirectMessageDialogFragment>(R.id.approvals_direct_message)
            passScreens()
            siteDashboardScreens()
            with(co.qualerex.sites.SitesGraph) { sitesDestinations() }
        }
    }
}
