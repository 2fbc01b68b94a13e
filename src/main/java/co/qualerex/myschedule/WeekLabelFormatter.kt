/*
 * Turns a week into a label relative to the clock's current week: fixed strings for last week
 * through four weeks ahead, otherwise a Monday-to-Sunday date range.
 */
package co.qualerex.myschedule

import android.content.res.Resources
import app.res.R
import org.threeten.extra.Weeks
import org.threeten.extra.YearWeek
import java.time.Clock
import java.time.DayOfWeek
import java.time.format.DateTimeFormatter

class WeekLabelFormatter {

    private val shortDateFormatter = DateTimeFormatter.ofPattern("d MMM")
    private val fullDateFormatter = DateTimeFormatter.ofPattern("d MMM uuuu")

    fun formatWeekLabel(week: YearWeek, clock: Clock, resources: Resources): String {
        val currentWeek = YearWeek.now(clock)
        // Signed week count from now; a week two before the current one gives -2, which matches no
        // fixed case, so the else branch shows a range with the year on the Sunday only.
        val diff = Weeks.between(currentWeek, week).amount
        return when (diff) {
            -1 -> resources.getString(R.string.time_last_week)
            0 -> resources.getString(R.string.time_this_week)
            1 -> resources.getString(R.string.time_next_week)
            2 -> resources.getString(R.string.time_week_plus_2)
            3 -> resources.getString(R.string.time_week_plus_3)
            4 -> resources.getString(R.string.time_week_plus_4)
            else -> resources.getString(
                R.string.date_value_range_format,
                shortDateFormatter.format(week.atDay(DayOfWeek.MONDAY)),
                fullDateFormatter.format(week.atDay(DayOfWeek.SUNDAY))
            )
        }
    }
}
