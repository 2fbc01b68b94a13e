/*
 * Holds the immutable state of the schedule editor for one team, week and selected date. Data
 * groups the loaded sites, the capacity per date and site, the rules, the disabled sites and the
 * default schedule. The per-date site choices and a separate local capacity map sit beside Data,
 * along with any rule violations.
 */
package co.qualerex.editschedule

import org.threeten.extra.YearWeek
import capacity.SiteCapacity
import rules.Rule
import rules.Violation
import okhttp3.HttpUrl
import java.time.LocalDate

data class EditScheduleState(
    val isLoading: Boolean = true,
    val error: Error? = null,
    val selectedDate: LocalDate,
    val week: YearWeek,
    val teamId: String,

    val data: Data? = null,
    val selectedSites: Map<LocalDate, String>? = null,
    val isSubmitting: Boolean = false,
    val localWeekCapacityInfo: Map<LocalDate, Map<String, SiteCapacity>>? = null,

    val violations: List<Violation> = emptyList()
) {
    data class Error(val exception: Exception)

    data class Data(
        val sites: List<Site>,
        val originWeekCapacityInfo: Map<LocalDate, Map<String, SiteCapacity>>,
        val rules: List<Rule<*>>,
        val disabledSites: Map<LocalDate, Set<String>>,
        val defaultSchedule: Map<LocalDate, String>
    )

    data class Site(
        val id: String,
        val name: String,
        val logoUrl: HttpUrl?,
        val isCapacityEnforced: Boolean,
    )
}
