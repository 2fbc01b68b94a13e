package co.qualerex.myschedule

import java.time.LocalDate
import okhttp3.HttpUrl

/** What the schedule screen is told to do once. */
sealed interface ScheduleAction {
    /** The schedule changed: the weeks load again. */
    object ScheduleChanged : ScheduleAction

    /** The first change made from the edit screen. */
    object ScheduleUpdateApplied : ScheduleAction

    data class ShowWhoIsIn(
        val teamId: String,
        val date: LocalDate,
        val employees: List<Employee>,
        val sites: List<Site>,
    ) : ScheduleAction {
        data class Employee(
            val employeeId: String,
            val userId: String?,
            val firstName: String,
            val lastName: String,
            val photoUrl: HttpUrl?,
            val siteIds: Set<String>,
        )

        data class Site(val id: String, val name: String, val address: String, val logoUrl: HttpUrl?)
    }

    data class LocationLoadFailed(val exception: Exception) : ScheduleAction

    data class ClearFailed(val exception: Exception) : ScheduleAction
}
