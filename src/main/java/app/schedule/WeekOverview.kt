/*
 * Models one week of team schedules as immutable values whose constructors throw
 * IllegalArgumentException on inconsistent data. Teams are keyed by id, each Team holds one
 * Schedule per weekday and its sites by id, and every schedule must name one of its team's sites.
 */
package app.schedule

import org.threeten.extra.YearWeek
import java.time.DayOfWeek
import rules.Rule
import okhttp3.HttpUrl

data class WeekOverview(val week: YearWeek, val teams: Map<String, Team>) {
    init {
        if (teams.isNotEmpty()) {
            // Each map key must equal its team's id, so a lookup by key returns the matching team.
            teams.forEach { (id, team) -> require(team.id == id) }
        }
    }

    data class Team(
        val id: String,
        val schedules: Map<DayOfWeek, Schedule>,
        val rules: List<Rule<*>>,
        val sites: Map<String, Site>,
    ) {
        init {
            if (schedules.isNotEmpty()) {
                schedules.forEach { (dayOfWeek, schedule) -> require(schedule.dayOfWeek == dayOfWeek) }
            }
            // This check also runs when sites is empty, so any schedule then fails; a Monday
            // schedule with siteId "a" needs key "a" in sites.
            schedules.values.forEach { schedule -> require(schedule.siteId in sites.keys) }
            if (sites.isNotEmpty()) {
                sites.forEach { (siteId, site) -> require(site.id == siteId) }
            }
        }
    }

    data class Site(val id: String, val teamId: String, val name: String, val address: String, val logoUrl: HttpUrl?, val capacity: Int?) {
        init {
            // A null capacity skips the check; zero passes, but -1 throws.
            capacity?.let { require(it >= 0) }
        }

        // The address is masked so it never shows up in logs.
        override fun toString(): String =
            "Site(id=$id, teamId=$teamId, name=$name, address=\u2588\u2588, logoUrl=$logoUrl, capacity=$capacity)"
    }

    data class Schedule(val dayOfWeek: DayOfWeek, val siteId: String, val totalAttendance: Int, val workgroupMembers: List<WorkgroupMember>) {
        init {
            require(totalAttendance >= 0)
        }
    }

    data class WorkgroupMember(val id: String, val userId: String?, val firstName: String, val lastName: String, val photoUrl: HttpUrl?) {
        // Personal details are masked so they never show up in logs.
        override fun toString(): String =
            "WorkgroupMember(id=$id, userId=$userId, firstName=\u2588\u2588, lastName=\u2588\u2588, photoUrl=\u2588\u2588)"
    }
}
