/*
 * Converts an instant to its local date-time and offset in the given zone.
 */
package app.time

import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneId

fun Instant.toOffsetDateTime(zoneId: ZoneId): OffsetDateTime {
    return OffsetDateTime.ofInstant(this, zoneId)
}
