package co.qualerex.nearbysites

import co.qualerex.api.SiteSummary
import co.qualerex.sites.SiteRepository
import geo.LocationService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

/** The sites near the device: its position from the location service, the sites from the sites service. */
class NearbySitesUseCase(
    private val locationService: LocationService,
    private val siteRepository: SiteRepository,
) {
    /** Loading, then the sites within [RADIUS_METERS] of the first position, nearest first. */
    fun fetchSites(): Flow<SitesResult> = flow {
        emit(SitesResult.Loading)
        if (!locationService.isLocationEnabled()) throw LocationDisabledException()
        val position = locationService.observeLatLng().first().latLng
        emit(SitesResult.Loaded(siteRepository.nearbySites(position.lat, position.lng, RADIUS_METERS)))
    }

    companion object {
        const val RADIUS_METERS = 1_000.0
    }
}

sealed interface SitesResult {
    object Loading : SitesResult
    data class Loaded(val sites: List<SiteSummary>) : SitesResult
}

class LocationDisabledException : Exception("Location is turned off")
