/*
 * Immutable state pairing a week with an optional team list and a busy flag.
 */
package co.qualerex.myschedule

import org.threeten.extra.YearWeek

data class MyScheduleState(
    val week: YearWeek,
    val teams: List<Team>? = null,
    val isBusy: Boolean = false
) {
    data class Team(val id: String, val label: String)
}
