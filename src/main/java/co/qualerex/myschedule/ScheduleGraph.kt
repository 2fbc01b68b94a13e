package co.qualerex.myschedule

import androidx.navigation.NavController
import androidx.navigation.createGraph
import androidx.navigation.fragment.fragment
import co.qualerex.myschedule.fenletro.FenleTroFragment
import schedule.RouteIds
import scheduleres.R

/** The schedule tab's graph: the week schedule, and who is in on a day. */
object ScheduleGraph {
    fun install(navController: NavController) {
        navController.graph = navController.createGraph(R.id.schedule_graph, R.id.schedule_main) {
            fragment<MyScheduleFragment>(R.id.schedule_main) {
                action(RouteIds.actionShowFenleTro) { destinationId = R.id.schedule_fenle_tro }
            }
            fragment<FenleTroFragment>(R.id.schedule_fenle_tro)
        }
    }
}
