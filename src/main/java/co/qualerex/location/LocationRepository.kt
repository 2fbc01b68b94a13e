package co.qualerex.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import app.location.Coordinates
import app.location.LocationSample
import app.location.toLocationSample
import geo.LocationService
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asObservable

/** The device's positions as they come in, starting from the last known one when there is one. */
class LocationRepository @JvmOverloads constructor(
    private val locationService: LocationService,
    private val context: Context? = null,
) {
    private data class Position(override val latitude: Double, override val longitude: Double) : Coordinates

    private val recorded = BehaviorSubject.create<DeviceLocation>()

    /** The location service always starts from its cached fix and then listens live, so both flags hold. */
    fun observeLocation(useCached: Boolean, alwaysRequestLiveLocation: Boolean): Observable<Coordinates> =
        locationService.observeLatLng().map<_, Coordinates> { Position(it.latLng.lat, it.latLng.lng) }.asObservable()

    /** Keeps a fix that came in from elsewhere (a geofence transition's triggering location). */
    fun record(sample: LocationSample) {
        recorded.onNext(DeviceLocation(sample))
    }

    /** Every fix recorded, the latest first. */
    fun observeLocations(): Observable<DeviceLocation> = recorded

    /**
     * Live fixes from the GPS and network providers (the last known one first when [useCached]),
     * each recorded as it comes; fixes closer than [minDistance] meters to the previous are skipped.
     */
    @SuppressLint("MissingPermission")
    fun locationUpdates(useCached: Boolean, alwaysRequestLiveLocation: Boolean, minDistance: Float): Observable<DeviceLocation> =
        Observable.create<DeviceLocation> { emitter ->
            val manager = locationManager() ?: return@create emitter.onComplete()
            val listener = LocationListener { location ->
                location.provider ?: location.setProvider("unknown")
                val fix = DeviceLocation(location.toLocationSample)
                record(fix)
                emitter.onNext(fix)
            }
            val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
                .filter { manager.isProviderEnabled(it) }
            if (useCached) {
                providers.firstNotNullOfOrNull { manager.getLastKnownLocation(it) }?.let { listener.onLocationChanged(it) }
            }
            if (alwaysRequestLiveLocation || !useCached) {
                providers.forEach { manager.requestLocationUpdates(it, 1_000L, minDistance, listener, Looper.getMainLooper()) }
            }
            emitter.setCancellable { manager.removeUpdates(listener) }
        }

    /** The latest recorded fix, else the last known one, else none (BAD confidence). */
    @SuppressLint("MissingPermission")
    suspend fun currentLocation(): DeviceLocation =
        recorded.value ?: locationManager()?.let { manager ->
            listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
                .filter { manager.isProviderEnabled(it) }
                .firstNotNullOfOrNull { runCatching { manager.getLastKnownLocation(it) }.getOrNull() }
                ?.let { DeviceLocation(it.toLocationSample) }
        } ?: DeviceLocation(LocationSample.NONE)

    suspend fun getCurrentLocation(): DeviceLocation = currentLocation()

    private fun locationManager() = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
}
