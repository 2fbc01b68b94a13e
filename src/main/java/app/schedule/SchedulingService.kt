package app.schedule

import org.threeten.extra.YearWeek
import capacity.SiteCapacity
import co.qualerex.api.ScheduleSite
import java.time.DayOfWeek
import co.qualerex.api.SchedulingApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import java.time.LocalDate
import rules.Rule
import teams.TeamService
import rules.SiteLimit
import co.qualerex.api.WeekOverview as ApiWeekOverview

/** The employee's schedule: weeks by team, and changes to it. */
class SchedulingService(
    private val api: SchedulingApi,
) : TeamService {
    /** Bumped on every change, so observers load again. */
    private val changes = MutableStateFlow(0)

    fun observeOverview(week: YearWeek): Flow<WeekOverview> =
        changes.map { api.weekOverview(week.toString()).toOverview(week) }

    override fun teams(): Flow<List<TeamService.Team>> =
        changes.map { api.teams().map { TeamService.Team(it.id, it.name) } }

    /** Scheduling is on for an employee who is a member of a team. */
    fun schedulingEnabled(): Flow<Boolean> = teams().map { it.isNotEmpty() }

    /** Who of the team is in on the date, and where. */
    fun employees(date: LocalDate, teamId: String): Flow<List<EmployeeWorkgroupMember>> = changes.map {
        api.workgroupMembers(date.toString(), teamId)
            .map { EmployeeWorkgroupMember(it.employeeId, it.userId, it.firstName, it.lastName, it.photoUrl, it.siteIds) }
    }

    fun sites(date: LocalDate, teamId: String): Flow<List<WorkgroupSite>> = changes.map {
        api.workgroupSites(date.toString(), teamId).map { WorkgroupSite(it.id, it.name, it.address, it.logos.squareLogo) }
    }

    /** Clears the employee's day with the team; observers load again. */
    suspend fun clear(date: LocalDate, teamId: String) {
        api.clearDay(date.toString(), teamId)
        changes.value++
    }

    /** The team's sites the employee can book. */
    suspend fun scheduleSites(teamId: String): List<ScheduleSite> = api.scheduleSites(teamId)

    /** By date, then site id: how many are booked at each of the team's sites that week. */
    suspend fun capacity(week: YearWeek, teamId: String): Map<LocalDate, Map<String, SiteCapacity>> =
        api.scheduleDays(week.toString(), teamId).associate { day ->
            day.date.toLocalDate() to day.schedule.associate {
                it.site.id to SiteCapacity(it.site.dailyCapacityLimit, it.currentScheduledCapacity)
            }
        }

    /** Sets the site of each day of the week the employee is booked with the team; observers load again. */
    suspend fun updateWeek(week: YearWeek, teamId: String, sites: Map<LocalDate, String>) {
        api.updateWeek(week.toString(), teamId, sites.mapKeys { it.key.toString() })
        changes.value++
    }

    /** The team's default site for each day of the week. */
    suspend fun defaultSchedule(teamId: String): Map<DayOfWeek, String> =
        api.defaultSchedule(teamId).mapKeys { DayOfWeek.valueOf(it.key) }

    suspend fun updateDefaultSchedule(teamId: String, schedule: Map<DayOfWeek, String>) {
        api.updateDefaultSchedule(teamId, schedule.mapKeys { it.key.name })
        changes.value++
    }

    private fun ApiWeekOverview.toOverview(week: YearWeek): WeekOverview {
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
