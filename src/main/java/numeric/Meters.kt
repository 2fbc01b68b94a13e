package numeric

import kotlin.math.roundToLong

/** A distance in metres, to the nearest whole metre. */
fun Double.roundToMeters(): Long = roundToLong()
