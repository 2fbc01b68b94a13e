/*
 * Lists the outcomes the schedule-editing flow can report: a week that was updated, no change, or
 * a default schedule that was applied or skipped. A failure carries either the names of the sites
 * whose capacity limit was exceeded or the exception behind it.
 */
package co.qualerex.editschedule

import org.threeten.extra.YearWeek

sealed interface EditScheduleResult {
    data class ScheduleUpdated(val week: YearWeek) : EditScheduleResult
    object ScheduleUnchanged : EditScheduleResult
    data class ApplyDefaultScheduleResult(val result: ApplyDefaultScheduleOutcome) : EditScheduleResult {
        sealed interface ApplyDefaultScheduleOutcome {
            object Applied : ApplyDefaultScheduleOutcome
            object Skipped : ApplyDefaultScheduleOutcome
        }
    }

    data class ScheduleUpdateFailed(val reason: UpdateFailureReason) : EditScheduleResult {
        sealed class UpdateFailureReason {
            data class CapacityLimitExceeded(
                val sites: List<Site>,
            ) : UpdateFailureReason() {
                data class Site(
                    val name: String,
                )
            }

            data class Other(val exception: Exception) : UpdateFailureReason()
        }
    }
}
