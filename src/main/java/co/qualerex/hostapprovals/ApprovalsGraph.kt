/*
 * Builds the approvals tab's navigation graph in code and sets it on the given controller, with
 * the list as the start destination. The graph holds the list, a pass's details, contacting and
 * messaging its visitor, and a permit's response. Setting the graph replaces any graph the
 * controller held before.
 */
package co.qualerex.hostapprovals

import androidx.navigation.NavController
import androidx.navigation.createGraph
import androidx.navigation.fragment.fragment
import co.qualerex.R
import androidx.navigation.fragment.dialog
import co.qualerex.hostapprovals.details.contact.ContactDialogFragment
import co.qualerex.hostapprovals.details.directmessage.DirectMessageDialogFragment
import co.qualerex.hostapprovals.hostdetails.PassApprovalDetailsFragment
import co.qualerex.hostapprovals.pending.PermitWebViewFragment

/** The approvals tab's graph: the list, a pass's details and contacting or messaging its visitor, a permit's response. */
object ApprovalsGraph {
    /**
     * These ids are the ones the tab's fragments navigate to. The direct message is the only
     * destination declared as a dialog.
     */
    fun install(navController: NavController) {
        navController.graph = navController.createGraph(R.id.approvals_graph, R.id.approvals_main) {
            fragment<ApprovalsFragment>(R.id.approvals_main)
            fragment<PassApprovalDetailsFragment>(R.id.approvals_pass_details)
            fragment<ContactDialogFragment>(R.id.approvals_contact)
            dialog<DirectMessageDialogFragment>(R.id.approvals_direct_message)
            fragment<PermitWebViewFragment>(R.id.workflowView)
        }
    }
}
