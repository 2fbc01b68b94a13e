package interval

import java.time.Instant

/** The time a pass or an invitation is valid: from start until end. */
data class ActiveInterval(val start: Instant, val end: Instant)
