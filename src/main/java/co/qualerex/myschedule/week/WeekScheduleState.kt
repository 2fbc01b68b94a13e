/*
 * Holds an immutable snapshot of a weekly schedule view: whether loading is under way, the teams
 * that were loaded, or the exception that stopped loading. Each team nests its per-day schedules,
 * its sites and its rule violations, all in immutable collections.
 */
package co.qualerex.myschedule.week

import dev.zacsweers.redacted.annotations.Redacted
import java.time.DayOfWeek
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import okhttp3.HttpUrl
import rules.Violation

/**
 * The defaults give the starting state: loading, with neither data nor an error.
 */
data class WeekScheduleState(
    val data: TeamsData? = null,
    val isLoading: Boolean = true,
    val error: LoadError? = null
) {
    data class TeamsData(
        val teams: ImmutableMap<String, Team>
    )

    data class Team(
        val id: String,
        val schedules: ImmutableMap<DayOfWeek, Schedule>,
        val sites: ImmutableMap<String, Site>,
        val violations: ImmutableList<Violation>
    )

    data class Schedule(
        val dayOfWeek: DayOfWeek,
        val siteId: String,
        val totalAttendance: Int,
        val workgroupMembers: ImmutableList<WorkgroupMember>
    )

    data class WorkgroupMember(
        val id: String,
        val userId: String?,
        @Redacted val firstName: String,
        @Redacted val lastName: String,
        @Redacted val photoUrl: HttpUrl?
    )

    data class Site(
        val id: String,
        val name: String,
        @Redacted val address: String,
        val logoUrl: HttpUrl?,
        val capacity: Int?
    )

    data class LoadError(
        val exception: Exception
    )
}
