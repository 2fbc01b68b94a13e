package app.time

import bg.e_2
import java.time.Clock
import java.time.LocalDate

/**
 * Uses this clock's zone and instant, so a fixed clock gives a fixed date.
 */
fun Clock.today(): LocalDate {
    return LocalDate.now(this)
}

fun Clock.now2(): e_2 {
    return e_2.j(this)
}
