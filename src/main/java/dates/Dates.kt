package dates

import java.time.Clock
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/** Today, in the clock's zone. */
fun currentDate(clock: Clock): LocalDate = LocalDate.now(clock)

/** The start of the day in the zone. */
fun toInstant(date: LocalDate, zone: ZoneId): Instant = date.atStartOfDay(zone).toInstant()
