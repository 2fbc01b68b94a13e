/*
 * Names the navigation action ids of the schedule graph, taken from the schedule resource class.
 */
package schedule

import scheduleres.R

/** The schedule graph's action ids. */
object RouteIds {
    val actionEditSchedule = R.id.action_edit_schedule
    val actionSelectTeam = R.id.action_select_team
    val actionSelectWeek = R.id.action_select_week
    val actionHome = R.id.action_schedule_home
    val actionShowFenleTro = R.id.action_show_fenle_tro
}
