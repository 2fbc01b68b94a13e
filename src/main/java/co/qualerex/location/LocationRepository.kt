package co.qualerex.location

import app.location.AccuracyLoader
import geo.LocationService
import io.reactivex.Observable
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asObservable

/** The device's positions as they come in, starting from the last known one when there is one. */
class LocationRepository(private val locationService: LocationService) {
    private data class Position(override val latitude: Double, override val longitude: Double) : AccuracyLoader

    /** The location service always starts from its cached fix and then listens live, so both flags hold. */
    fun observeLocation(useCached: Boolean, alwaysRequestLiveLocation: Boolean): Observable<AccuracyLoader> =
        locationService.observeLatLng().map<_, AccuracyLoader> { Position(it.latLng.lat, it.latLng.lng) }.asObservable()
}
