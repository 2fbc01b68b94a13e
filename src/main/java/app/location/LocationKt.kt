/*
 * Converts an Android Location into a LocationSample and defines a two-minute staleness threshold.
 */
package app.location

import android.location.Location
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.nanoseconds
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Round-trips two minutes through a Double count of nanoseconds (120,000,000,000) and back, so the
 * value is exactly two minutes.
 */
val staleThreshold = 2.minutes.toDouble( DurationUnit.NANOSECONDS ).toDuration( DurationUnit.NANOSECONDS )

/**
 * provider!! throws NullPointerException for a Location with no provider set.
 */
val Location.toLocationSample get() =
    LocationSample.create(
        provider!!,
        latitude,
        longitude,
        accuracy,
        time.milliseconds,
        elapsedRealtimeNanos.nanoseconds,
        altitude,
        speed,
        bearing,
        verticalAccuracyMeters,
        speedAccuracyMetersPerSecond,
        bearingAccuracyDegrees
    )
