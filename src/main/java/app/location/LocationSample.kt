/*
 * Defines a location fix as Coordinates plus horizontal accuracy and two timestamps, and builds
 * every instance as an internal LocationImpl. create defaults the wall-clock and elapsed-realtime
 * stamps to the moment of the call, and defaults the extra fix fields to zero. NONE is a sentinel
 * at 0,0 with zero accuracy and zero times.
 */
package app.location

import android.os.SystemClock
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.nanoseconds

interface LocationSample : Coordinates {
    val accuracy: Float
    val timeMillis: Duration
    val elapsedRealtimeNanos: Duration

    companion object {
        /**
         * Zero accuracy makes isWithinRadius always return false for NONE, and its zero elapsed
         * time makes it look older than any real fix.
         */
        val NONE = create(
            "NONE",
            0.0,
            0.0,
            0f,
            Duration.ZERO,
            Duration.ZERO,
            0.0,
            0f,
            0f,
            0f,
            0f,
            0f
        )

        /**
         * Durations are stored truncated to whole units, so a timeMillis of 1.5 ms is kept as 1
         * ms. The default stamps are evaluated at each call, not once.
         */
        fun create(
            provider: String,
            latitude: Double,
            longitude: Double,
            accuracy: Float,
            timeMillis: Duration = System.currentTimeMillis().milliseconds,
            nanos: Duration = SystemClock.elapsedRealtimeNanos().nanoseconds,
            altitude: Double = 0.0,
            speed: Float = 0f,
            bearing: Float = 0f,
            verticalAccuracy: Float = 0f,
            speedAccuracy: Float = 0f,
            bearingAccuracy: Float = 0f
        ): LocationSample =
            LocationImpl(
                provider,
                latitude,
                longitude,
                accuracy,
                timeMillis.inWholeMilliseconds,
                nanos.inWholeNanoseconds,
                altitude, speed, bearing,
                verticalAccuracy, speedAccuracy, bearingAccuracy
            )
    }
}
