/*
 * Holds a LocationSample as raw millisecond and nanosecond longs and exposes them as Duration
 * values. The extra fix fields (altitude, speed, bearing and their accuracies) are private and
 * appear only in toString.
 */
package app.location

import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.nanoseconds

/**
 * As a data class, its equality covers every constructor parameter, private ones included, so two
 * fixes at the same point with different timestamps are not equal.
 */
internal data class LocationImpl(
    private val provider: String,
    override val latitude: Double,
    override val longitude: Double,
    override val accuracy: Float,

    private val timeMillisRaw: Long,
    private val elapsedNanosRaw: Long,

    private val altitude: Double,
    private val speed: Float,
    private val bearing: Float,
    private val verticalAccuracy: Float,
    private val speedAccuracy: Float,
    private val bearingAccuracy: Float
) : LocationSample {
    /**
     * Wall-clock time since the epoch; elapsedRealtimeNanos below is time since boot and is not
     * affected by clock changes.
     */
    override val timeMillis = timeMillisRaw.milliseconds
    override val elapsedRealtimeNanos = elapsedNanosRaw.nanoseconds

    override fun toString() =
        "LocationImpl(provider=$provider, lat=$latitude, lng=$longitude, hAcc=$accuracy, timeMs=$timeMillisRaw, " +
            "rtNs=$elapsedNanosRaw, alt=$altitude, vel=$speed, bear=$bearing, vAcc=$verticalAccuracy, " +
            "sAcc=$speedAccuracy, bAcc=$bearingAccuracy)"
}
