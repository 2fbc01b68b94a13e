package calendar

import java.time.DayOfWeek
import java.time.LocalDate
import org.threeten.extra.YearWeek

/** An ISO week of a year (Monday to Sunday). */
typealias Week = YearWeek

/** The date of the given day in this week. */
fun Week.dateOf(dayOfWeek: DayOfWeek): LocalDate = atDay(dayOfWeek)
