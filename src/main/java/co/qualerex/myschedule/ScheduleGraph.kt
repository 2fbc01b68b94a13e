/*
 * Builds the schedule tab's navigation graph and installs it on a NavController, starting at the
 * week schedule. Every action in this graph is declared inside a destination, so each one applies
 * only from that destination.
 */
package co.qualerex.myschedule

import androidx.navigation.NavController
import androidx.navigation.createGraph
import androidx.navigation.fragment.dialog
import androidx.navigation.fragment.fragment
import co.qualerex.defaultschedule.DefaultScheduleFragment
import co.qualerex.myschedule.edit.EditScheduleFragment
import co.qualerex.myschedule.whoisin.WhoIsInFragment
import navigation.ActionIds
import co.qualerex.myschedule.week.PeerListFragment
import schedule.RouteIds
import scheduleres.R

/** The schedule tab's graph: the week schedule, editing a day, the team default schedule, who is in on a day, and the peers at a site. */
object ScheduleGraph {
    fun install(navController: NavController) {
        navController.graph = navController.createGraph(R.id.schedule_graph, R.id.schedule_main) {
            fragment<MyScheduleFragment>(R.id.schedule_main) {
                action(RouteIds.actionShowFenleTro) { destinationId = R.id.schedule_fenle_tro }
                // The who-is-in destination declares the same action id, so both screens reach
                // editing with it.
                action(RouteIds.actionEditSchedule) { destinationId = R.id.schedule_edit }
            }
            fragment<EditScheduleFragment>(R.id.schedule_edit) {
                action(ActionIds.defaultSchedule) { destinationId = R.id.schedule_default }
            }
            fragment<DefaultScheduleFragment>(R.id.schedule_default)
            fragment<WhoIsInFragment>(R.id.schedule_fenle_tro) {
                action(RouteIds.actionEditSchedule) { destinationId = R.id.schedule_edit }
            }
            // No action in this graph targets the peers dialog.
            dialog<PeerListFragment>(R.id.schedule_peers)
        }
    }
}
