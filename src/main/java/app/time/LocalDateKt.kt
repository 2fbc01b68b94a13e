/*
 * Gives the instant a date begins in a zone, which is not always midnight.
 */
package app.time

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

fun LocalDate.toInstant2(zoneId: ZoneId): Instant {
    return this.atStartOfDay(zoneId).toInstant()
}
