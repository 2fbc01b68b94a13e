/*
 * Debug hooks that drive simulated positioning. Simulations are queued on one background executor
 * and cancelled together by stop, while simulateLocation calls the position manager directly. The
 * beacon path and the non-location-aware path cancel running jobs, then pair GPS at a fixed
 * position with sensor simulation. The two update methods send the configuration manager a fresh
 * MutableConfiguration holding only the chosen values.
 */
package com.brabevel.core.debug

import android.location.Location
import com.brabevel.core.configuration.MutableConfiguration
import com.brabevel.core.geofence.Geofence
import com.brabevel.core.management.ConfigurationManager
import com.brabevel.core.management.internal.PositionManagerImpl
import com.brabevel.core.management.models.MappedBeacon
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.positioning.internal.LocationDataSupplierImpl
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.positioning.model.LocationAware
import com.brabevel.core.sensor.SensorDataSupplierImpl
import com.brabevel.core.util.PointrExecutor
import java.lang.ref.WeakReference
import java.util.Date

class PointrDebug(
    val configurationManager: ConfigurationManager,
    val positionManager: PositionManagerImpl,
    val locationDataSupplierImpl: LocationDataSupplierImpl,
    val sensorDataSupplierImpl: SensorDataSupplierImpl
) {

    internal val debugOffset: Int = -40

    /**
     * Created on first use; a fixed location with 5 m accuracy that both reset paths feed to the
     * GPS simulation.
     */
    private val atlanticOceanPosition: Location by lazy {
        Location("pointr-simulator").apply {
            latitude = 41.44785616779197
            longitude = -18.77212941644781
            altitude = 0.0
            accuracy = 5f
        }
    }

    internal val gyroOffset = floatArrayOf(0.00018333475f, -0.00016405364f, 0.0011869073f)
    internal val accelerometerOffset = floatArrayOf(-0.00085102953f, 0.0024128866f, -0.9999967f)
    internal val magnetometerOffset = floatArrayOf(-0.0020973561f, 0.00015873322f, 0.00060465327f)
    internal val attitudeQuaternion = floatArrayOf(0.9999992f, -0.0012064584f, -0.00042547475f, -0.000033440470f)

    /**
     * Every simulation is submitted here, which is what lets stop cancel them as a group.
     */
    internal val backgroundExecutor = PointrExecutor("PointrDebug", 19)

    fun simulateLocation(calculatedLocation: CalculatedLocation) {
        // Runs on the caller's thread rather than as an executor job, so stop has no effect on it.
        WeakReference(this).get()?.positionManager?.feedExternalCalculatedLocation(calculatedLocation)
    }

    fun startBeaconSimulation(beacon: MappedBeacon, durationInSeconds: Long = 5) {
        // UUIDs compare ignoring case, so a lower-case beacon uuid matches an upper-case
        // configured one; on a miss nothing is cancelled or started.
        if (configurationManager.globalConfiguration.sdkConfiguration.uuidList.none { it.equals(beacon.uuid, true) }) {
            Plog.e("SDK configuration does not have UUID: ${beacon.uuid}. Cannot simulate!!!")
            return
        }

        // Cancelling first clears an earlier simulation before the three new jobs are queued.
        stop()
        startGpsSimulation(atlanticOceanPosition)

        val sensor = SensorSimulation(WeakReference(this), this, Date(), 5)
        backgroundExecutor.runOnBackground(sensor)
        val beaconSimulation =
            BeaconSimulation(beacon, this, WeakReference(this), Date(), durationInSeconds)
        backgroundExecutor.runOnBackground(beaconSimulation)
    }

    fun startGeofenceSimulation(geofence: Geofence, calculatedLocation: CalculatedLocation, durationInSeconds: Long = 10, repeating: Boolean = true) {
        val geofenceSimulation =
            GeofenceSimulation(geofence, WeakReference(this), repeating, calculatedLocation, System.currentTimeMillis() + durationInSeconds * 1000)
        backgroundExecutor.runOnBackground(geofenceSimulation)
    }

    fun startGpsSimulation(location: Location, durationInSeconds: Long = 5) {
        // The default 5 seconds becomes a deadline 5000 ms from now.
        backgroundExecutor.runOnBackground(GpsSimulation(WeakReference(this), location, System.currentTimeMillis() + durationInSeconds * 1000))
    }

    /**
     * Unlike the other starters, the duration is already in milliseconds and is added to the
     * current time unchanged.
     */
    fun startLocationSimulation(location: LocationAware, durationInMillis: Long = 5_000, useLocationAware: Boolean) {
        if (useLocationAware) {
            backgroundExecutor.runOnBackground(LocationSimulation(location, WeakReference(this), System.currentTimeMillis() + durationInMillis))
        } else {
            // This branch repeats the reset, fixed-position GPS and sensor steps of
            // startBeaconSimulation, with no beacon job.
            stop()
            startGpsSimulation(atlanticOceanPosition)
            val sensor = SensorSimulation(WeakReference(this), this, Date(), 5)
            backgroundExecutor.runOnBackground(sensor)
        }
    }

    fun stop() {
        backgroundExecutor.cancelJobs()
    }

    fun updateBleParams(
        beaconSilenceTimeInSeconds: Float = 2.0f,
        gpsEnabled: Boolean = false,
        gpsTrackingInBackground: Boolean = false
    ) {
        val params = MutableConfiguration().apply {
            positionManagerConfiguration.apply {
                // gpsEnabled drives three flags (foreground tracking, GPS enabled and tracking
                // enabled), while background tracking follows its own argument.
                isGpsTrackingEnabledInForeground = gpsEnabled
                isGpsTrackingEnabledInBackground = gpsTrackingInBackground
                isGpsEnabled = gpsEnabled
                isGpsTrackingEnabled = gpsEnabled
                this.beaconSilenceTimeInSeconds = beaconSilenceTimeInSeconds
            }
        }
        configurationManager.updateRuntimeConfiguration(params)
    }

    fun updateGeofenceParameters(
        geofenceIgnorePeriodInSeconds: Float = 1.0f,
        geofenceRecheckingPeriodInSeconds: Float = 2.0f,
        beaconSilenceTimeInSeconds: Float = 2.0f
    ) {
        val params = MutableConfiguration().apply {
            geofenceManagerConfiguration.apply {
                // One ignore period value is applied to both the global and the level geofence
                // settings.
                globalGeofenceIgnorePeriodSinceLastTriggerInSeconds = geofenceIgnorePeriodInSeconds
                levelGeofenceIgnorePeriodSinceLastTriggerInSeconds = geofenceIgnorePeriodInSeconds
                this.geofenceRecheckingPeriodInSeconds = geofenceRecheckingPeriodInSeconds
            }
            positionManagerConfiguration.apply {
                this.beaconSilenceTimeInSeconds = beaconSilenceTimeInSeconds
            }
        }
        configurationManager.updateRuntimeConfiguration(params)
    }

}
