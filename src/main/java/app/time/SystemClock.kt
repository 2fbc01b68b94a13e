/*
 * Supplies a clock on the system time in the JVM's current default zone.
 */
package app.time

import java.time.Clock

object SystemClock {
    fun defaultClock(): Clock {
        return Clock.systemDefaultZone()
    }
}
