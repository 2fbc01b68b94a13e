/*
 * Produces the nearby-sites state from the location permission, the location setting and the site
 * repository. flow() restarts its permission check whenever the grant counter changes or the
 * permission service emits. A denial becomes PermissionRequired, and a grant runs sites(), which
 * emits once. requestPermissions bumps the counter only after a successful request, so the
 * permission is checked again.
 */
package nearbysites

import android.Manifest
import app.location.Coordinates
import app.sites.NearbySite
import app.sites.NearbyState
import co.qualerex.permissions.PermissionService
import co.qualerex.permissions.PermissionStatus
import co.qualerex.sites.SiteRepository
import geo.LocationService
import geo.distanceMeters
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.update

/**
 * The Home section's nearby sites: without the location permission it asks for it; with it, the
 * sites within [RADIUS_METERS] of the device, nearest first.
 */
class NearbySitesUseCase(
    private val permissionService: PermissionService,
    private val locationService: LocationService,
    private val siteRepository: SiteRepository,
) {
    /** Counts the granted requests, so the permission is read again after each. */
    private val grants = MutableStateFlow(0)

    /**
     * flatMapLatest drops the older inner flow whenever a newer value arrives. The counter starts
     * at 0, so the first collection checks at once, and each increment is a new value that is
     * never conflated away.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun flow(): Flow<NearbyState> = grants
        .flatMapLatest { permissionService.observePermissions() }
        .flatMapLatest { checker ->
            when (val status = checker.check(Manifest.permission.ACCESS_FINE_LOCATION)) {
                is PermissionStatus.Denied -> flowOf(NearbyState.PermissionRequired(status.deniedPermanently))
                PermissionStatus.Granted -> sites()
            }
        }

    private fun sites(): Flow<NearbyState> = flow {
        // With location turned off, the result is Unavailable and no position is read.
        if (!locationService.isLocationEnabled()) {
            emit(NearbyState.Unavailable)
            return@flow
        }
        // first() takes one position and stops listening, so the list is not updated as the device
        // moves.
        val position = locationService.observeLatLng().first().latLng
        val here = Point(position.lat, position.lng)
        val sites = siteRepository.nearbySites(position.lat, position.lng, RADIUS_METERS)
        // Each site's distance is computed from the device position. A missing address becomes an
        // empty string.
        emit(NearbyState.Available(sites.map {
            NearbySite(it.id, it.name, it.address.orEmpty(), distanceMeters(here, Point(it.latitude, it.longitude)), null)
        }))
    }

    suspend fun requestPermissions() {
        // A refused request leaves the counter, and therefore the emitted state, unchanged.
        if (permissionService.request(Manifest.permission.ACCESS_FINE_LOCATION)) grants.update { it + 1 }
    }

    /**
     * Adapts a raw latitude and longitude to Coordinates so that distanceMeters can compare them.
     */
    private data class Point(override val latitude: Double, override val longitude: Double) : Coordinates

    companion object {
        /**
         * 1,000 metres, or one kilometre.
         */
        const val RADIUS_METERS = 1_000.0
    }
}
