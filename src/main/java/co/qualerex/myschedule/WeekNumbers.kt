package co.qualerex.myschedule

import bg.e_2
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.ChronoUnit

/**
 * Both ends are taken at MONDAY, so WEEKS.between gives a whole count from epoch day 0.
 */
fun e_2.weeksSinceEpoch(): Int {
    val startDay = e_2.f(LocalDate.ofEpochDay(0)).a(DayOfWeek.MONDAY)
    val currentDay = this.a(DayOfWeek.MONDAY)
    return ChronoUnit.WEEKS.between(startDay, currentDay).toInt()
}

fun weekAtOffset(offset: Int): e_2 {
    val startDay = e_2.f(LocalDate.ofEpochDay(0))
    return startDay.z(offset.toLong())
}
