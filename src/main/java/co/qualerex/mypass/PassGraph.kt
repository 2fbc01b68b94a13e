package co.qualerex.mypass

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.createGraph
import androidx.navigation.fragment.fragment
import co.qualerex.R
import co.qualerex.invites.UpcomingFragment
import co.qualerex.mycheckinhistory.MyCheckInHistoryFragment
import co.qualerex.mypass.contacts.PassContactsFragment
import co.qualerex.mypass.documents.PassDocumentsFragment
import ids.ViewIds

/**
 * The pass screens: the pass ([R.id.myPass]) with the actions its directions ([CheckOutApi]) take
 * to the site's contacts and documents, the check-in history and the upcoming invitations. A graph that shows the pass adds
 * them with [passScreens].
 */
object PassGraph {
    fun NavGraphBuilder.passScreens() {
        fragment<MyPassFragment>(R.id.myPass) {
            action(ViewIds.contactsAction) { destinationId = R.id.passContacts }
            action(ViewIds.documentsAction) { destinationId = R.id.passDocuments }
        }
        fragment<PassContactsFragment>(R.id.passContacts)
        fragment<PassDocumentsFragment>(R.id.passDocuments)
        // The check-in history, where the home screen's attendance direction goes.
        fragment<MyCheckInHistoryFragment>(R.id.checkInHistory)
        action(R.id.toAttendance) { destinationId = R.id.checkInHistory }
        fragment<UpcomingFragment>(R.id.upcomingInvites)
    }

    /** The pass screens as a graph of their own, starting at the pass. */
    fun install(navController: NavController) {
        navController.graph = navController.createGraph(R.id.pass_graph, R.id.myPass) { passScreens() }
    }
}
