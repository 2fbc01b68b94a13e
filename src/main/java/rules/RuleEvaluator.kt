package rules

import org.threeten.extra.YearWeek
import java.time.DayOfWeek

/** One team's week: the site each scheduled day is at. */
data class EvaluationInput(
    val week: YearWeek,
    val schedules: Map<DayOfWeek, String>,
)

/** Checks a week's schedule against a team's rules. */
class RuleEvaluator {
    fun evaluate(input: EvaluationInput, rules: List<Rule<*>>): List<Violation> =
        rules.mapNotNull { rule ->
            when (rule) {
                is Rule.MaxAttendance -> {
                    val days = input.schedules.values.count { it == rule.value.siteId }
                    if (days > rule.value.count) Violation.MaxAttendance(rule.value) else null
                }
            }
        }
}
