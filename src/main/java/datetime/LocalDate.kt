package datetime

import java.time.Clock
import java.time.LocalDate

/** Today's date in the clock's zone. */
fun Clock.localDate(): LocalDate = LocalDate.now(this)
