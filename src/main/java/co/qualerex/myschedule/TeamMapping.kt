/*
 * Maps a team service team onto the schedule state's team, keeping only its id and name.
 */
package co.qualerex.myschedule

import teams.TeamService

internal fun TeamService.Team.toUiModel() = MyScheduleState.Team(id, name)
