package datetime

import java.time.Clock
import java.time.LocalDate

/** Today's date in the clock's zone. */
fun today(clock: Clock): LocalDate = LocalDate.now(clock)

fun Clock.localDate(): LocalDate = today(this)
