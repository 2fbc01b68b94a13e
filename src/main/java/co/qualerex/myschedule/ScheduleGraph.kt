package co.qualerex.myschedule

import androidx.navigation.NavController
import androidx.navigation.createGraph
import androidx.navigation.fragment.dialog
import androidx.navigation.fragment.fragment
import co.qualerex.myschedule.fenletro.FenleTroFragment
import co.qualerex.myschedule.week.PeerListFragment
import schedule.RouteIds
import scheduleres.R

/** The schedule tab's graph: the week schedule, who is in on a day, and the peers at a site. */
object ScheduleGraph {
    fun install(navController: NavController) {
        navController.graph = navController.createGraph(R.id.schedule_graph, R.id.schedule_main) {
            fragment<MyScheduleFragment>(R.id.schedule_main) {
                action(RouteIds.actionShowFenleTro) { destinationId = R.id.schedule_fenle_tro }
            }
            fragment<FenleTroFragment>(R.id.schedule_fenle_tro)
            dialog<PeerListFragment>(R.id.schedule_peers)
        }
    }
}
