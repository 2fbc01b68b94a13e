package co.qualerex.myschedule

import android.content.res.Resources
import app.res.R
import bg.c_2
import bg.e_2
import java.time.Clock
import java.time.DayOfWeek
import java.time.format.DateTimeFormatter

class WeekLabelFormatter {

    /**
     * Only the range end uses the full pattern, so the year appears once per range.
     */
    private val shortDateFormatter = DateTimeFormatter.ofPattern("d MMM")
    private val fullDateFormatter = DateTimeFormatter.ofPattern("d MMM uuuu")

    fun formatWeekLabel(week: e_2, clock: Clock, resources: Resources): String {
        val currentWeek = e_2.j(clock)
        val diff = c_2.a(currentWeek, week).c()
        // Offsets -1 through 4 get a named label; any other offset, such as 5 or -2, falls back to
        // a range built from week's MONDAY and SUNDAY values.
        return when (diff) {
            -1 -> resources.getString(R.string.time_last_week)
            0 -> resources.getString(R.string.time_this_week)
            1 -> resources.getString(R.string.time_next_week)
            2 -> resources.getString(R.string.time_week_plus_2)
            3 -> resources.getString(R.string.time_week_plus_3)
            4 -> resources.getString(R.string.time_week_plus_4)
            else -> resources.getString(
                R.string.date_value_range_format,
                shortDateFormatter.format(week.a(DayOfWeek.MONDAY)),
                fullDateFormatter.format(week.a(DayOfWeek.SUNDAY))
            )
        }
    }
}
