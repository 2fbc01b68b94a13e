package app.schedule

import calendar.Week
import co.qualerex.api.SchedulingApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import rules.Rule
import rules.SiteLimit
import co.qualerex.api.WeekOverview as ApiWeekOverview

/** The employee's schedule: weeks by team, and changes to it. */
class SchedulingService(
    private val api: SchedulingApi,
) {
    /** Bumped on every change, so observers load again. */
    private val changes = MutableStateFlow(0)

    fun observeOverview(week: Week): Flow<WeekOverview> =
        changes.map { api.weekOverview(week.toString()).toOverview(week) }

    /** Scheduling is on for an employee who is a member of a team. */
    fun schedulingEnabled(): Flow<Boolean> = changes.map { api.teams().isNotEmpty() }

    private fun ApiWeekOverview.toOverview(week: Week): WeekOverview {
        val sitesByTeam = sites.groupBy { it.teamId }
        val teams = sitesByTeam.mapValues { (teamId, teamSites) ->
            val siteIds = teamSites.map { it.id }.toSet()
            WeekOverview.Team(
                id = teamId,
                schedules = days.flatMap { day ->
                    day.schedule.filter { it.siteId in siteIds }.map { s ->
                        WeekOverview.Schedule(
                            dayOfWeek = day.date.dayOfWeek,
                            siteId = s.siteId,
                            totalAttendance = s.currentScheduledCapacity,
                            workgroupMembers = s.workgroupMembers.map { m ->
                                WeekOverview.WorkgroupMember(m.id, m.userEmployee?.userId, m.firstName, m.lastName, m.photoUrl)
                            },
                        )
                    }
                }.associateBy { it.dayOfWeek },
                rules = rules.filter { it.teamId == teamId }
                    .map { Rule.MaxAttendance(SiteLimit(it.siteId, it.maxDaysPerWeek)) },
                sites = teamSites.associate {
                    it.id to WeekOverview.Site(it.id, it.teamId, it.name, it.address, it.logos.squareLogo, it.dailyCapacityLimit)
                },
            )
        }
        return WeekOverview(week, teams)
    }
}
