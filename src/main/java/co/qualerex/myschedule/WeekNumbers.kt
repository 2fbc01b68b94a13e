/*
 * Converts between a YearWeek and a count of whole weeks from the ISO week holding epoch day 0,
 * the two functions being inverses.
 */
package co.qualerex.myschedule

import org.threeten.extra.YearWeek
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.ChronoUnit

fun YearWeek.weeksSinceEpoch(): Int {
    val startDay = YearWeek.from(LocalDate.ofEpochDay(0)).atDay(DayOfWeek.MONDAY)
    val currentDay = this.atDay(DayOfWeek.MONDAY)
    // Both days are Mondays, so the span is an exact number of weeks, negative for earlier weeks.
    return ChronoUnit.WEEKS.between(startDay, currentDay).toInt()
}

fun weekAtOffset(offset: Int): YearWeek {
    val startDay = YearWeek.from(LocalDate.ofEpochDay(0))
    return startDay.plusWeeks(offset.toLong())
}
