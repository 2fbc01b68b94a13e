/*
 * Defines the location source the app reads and its LocationManager implementation. The enabled
 * state is read once per collection. observeLatLng registers one listener on each enabled
 * provider, emits their fixes as Location2 values and unregisters when collection stops.
 */
package geo

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.location.LocationManagerCompat
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow

/** The device's location: whether it is switched on, and the fixes it delivers. */
interface LocationService {
    fun observeLocationEnabled(): Flow<LocationSettings>

    /** Fixes while collected; needs the fine-location permission. */
    fun observeLatLng(): Flow<Location2>

    suspend fun isLocationEnabled(): Boolean

    data class LocationSettings(private val enabled: Boolean) {
        fun isEnabled(): Boolean = enabled
    }
}

/** LocationService over the platform LocationManager (GPS and network providers). */
class AndroidLocationService(context: Context) : LocationService {
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Emits one value and completes; it does not follow later switches of location on or off.
     */
    override fun observeLocationEnabled(): Flow<LocationService.LocationSettings> = flow {
        emit(LocationService.LocationSettings(isLocationEnabled()))
    }

    override suspend fun isLocationEnabled(): Boolean = LocationManagerCompat.isLocationEnabled(locationManager)

    @SuppressLint("MissingPermission")
    override fun observeLatLng(): Flow<Location2> = callbackFlow {
        val listener = LocationListener { location ->
            trySend(Location2(LatLng2(location.latitude, location.longitude)))
        }
        // Providers are checked once at start; if neither is enabled, the flow emits nothing until
        // it is cancelled.
        val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .filter { locationManager.isProviderEnabled(it) }
        providers.forEach { provider ->
            locationManager.getLastKnownLocation(provider)?.let { listener.onLocationChanged(it) }
            // Asks for updates about every second, with no minimum distance, delivered on the main
            // thread.
            locationManager.requestLocationUpdates(provider, 1_000L, 0f, listener, Looper.getMainLooper())
        }
        awaitClose { locationManager.removeUpdates(listener) }
    }
}
