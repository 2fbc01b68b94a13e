package com.brabevel.core.debug

import android.location.Location
import com.brabevel.core.geofence.Geofence
import com.brabevel.core.management.models.MappedBeacon
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.positioning.model.LocationAware
import java.lang.ref.WeakReference
import java.util.Date

private const val SIMULATION_PERIOD_IN_MS = 1000L

/**
 * Runs [step] now and, until [endTime] (ms), again a period later on the debug executor, so that
 * several simulations take turns on its thread. Stops when the debug object is gone or its jobs are
 * cancelled.
 */
private inline fun repeatUntil(endTime: Long, debug: WeakReference<PointrDebug>, job: Runnable, step: (PointrDebug) -> Unit) {
    val pointrDebug = debug.get() ?: return
    // stop() interrupts the executor's thread: a job that still runs there ends without a step
    if (System.currentTimeMillis() >= endTime || Thread.currentThread().isInterrupted) return
    step(pointrDebug)
    pointrDebug.backgroundExecutor.runOnBackgroundDelayed(SIMULATION_PERIOD_IN_MS, job)
}

/** Feeds the given GPS fix until the end time. */
internal class GpsSimulation(
    private val debug: WeakReference<PointrDebug>,
    private val location: Location,
    private val endTime: Long
) : Runnable {
    override fun run() = repeatUntil(endTime, debug, this) {
        it.locationDataSupplierImpl.feedGpsLocation(Location(location).apply { time = System.currentTimeMillis() })
    }
}

/** Feeds the resting sensor readings of [pointrDebug] for [durationInSeconds] from [start]. */
internal class SensorSimulation(
    private val debug: WeakReference<PointrDebug>,
    private val pointrDebug: PointrDebug,
    private val start: Date,
    private val durationInSeconds: Long
) : Runnable {
    override fun run() = repeatUntil(start.time + durationInSeconds * 1000, debug, this) {
        val now = System.currentTimeMillis()
        it.sensorDataSupplierImpl.feedSensorData("gyroscope", pointrDebug.gyroOffset, now)
        it.sensorDataSupplierImpl.feedSensorData("accelerometer", pointrDebug.accelerometerOffset, now)
        it.sensorDataSupplierImpl.feedSensorData("magnetometer", pointrDebug.magnetometerOffset, now)
        it.sensorDataSupplierImpl.feedSensorData("attitude", pointrDebug.attitudeQuaternion, now)
    }
}

/** Feeds detections of one mapped beacon, at the debug signal strength, for the duration. */
internal class BeaconSimulation(
    private val beacon: MappedBeacon,
    private val pointrDebug: PointrDebug,
    private val debug: WeakReference<PointrDebug>,
    private val start: Date,
    private val durationInSeconds: Long
) : Runnable {
    override fun run() = repeatUntil(start.time + durationInSeconds * 1000, debug, this) {
        it.locationDataSupplierImpl.feedBeaconDetection(
            beacon.uuid, beacon.major, beacon.minor, pointrDebug.debugOffset, System.currentTimeMillis()
        )
    }
}

/**
 * Puts the position at the centre of the geofence until the end time; when not repeating, once.
 */
internal class GeofenceSimulation(
    private val geofence: Geofence,
    private val debug: WeakReference<PointrDebug>,
    private val repeating: Boolean,
    private val calculatedLocation: CalculatedLocation,
    private val endTime: Long
) : Runnable {
    override fun run() {
        val center = geofence.enclosingCircle?.center ?: return
        val location = calculatedLocation.copy(lat = center.lat, lon = center.lon)
        if (!repeating) {
            debug.get()?.simulateLocation(location)
            return
        }
        repeatUntil(endTime, debug, this) { it.simulateLocation(location) }
    }
}

/** Puts the position at the given location until the end time. */
internal class LocationSimulation(
    private val location: LocationAware,
    private val debug: WeakReference<PointrDebug>,
    private val endTime: Long
) : Runnable {
    override fun run() = repeatUntil(endTime, debug, this) {
        val at = location.location
        it.simulateLocation(
            CalculatedLocation(
                lat = at.lat, lon = at.lon, site = at.site, building = at.building, level = at.level,
                locationType = CalculatedLocation.LocationType.INDOOR,
                locationState = CalculatedLocation.LocationState.ACTIVE, accuracy = 1.0
            )
        )
    }
}
