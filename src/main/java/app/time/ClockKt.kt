package app.time

import org.threeten.extra.YearWeek
import java.time.Clock
import java.time.LocalDate

/**
 * Uses this clock's zone and instant, so a fixed clock gives a fixed date.
 */
fun Clock.today(): LocalDate {
    return LocalDate.now(this)
}

fun Clock.now2(): YearWeek {
    return YearWeek.now(this)
}

/** The week this clock is in now. */
fun currentWeek(clock: Clock): YearWeek = YearWeek.now(clock)
