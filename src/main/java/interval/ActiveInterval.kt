package interval

import java.time.Instant

/** The time a pass, permit or invitation was in force: from start to end. */
data class ActiveInterval(val start: Instant, val end: Instant)
