package co.qualerex.sites

import co.qualerex.api.SiteSummary
import geo.Circle
import geo.LatLng2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The user's sites as the sites service reports them. */
class SiteRepository(private val api: SitesApi) {

    /** The sites the user is connected to (a workplace, or a site where the user held a pass). */
    fun connectedSites(): Flow<List<ConnectedSite>> = flow {
        emit(api.connectedSites().map { it.toConnectedSite() })
    }

    fun observeSite(siteId: String): Flow<Site> = flow {
        emit(api.site(siteId).toSite())
    }

    /** These sites as the sites service has them now (their name and fence). */
    suspend fun fetchLocations(siteIds: List<String>): List<SiteSummary> = siteIds.map { api.site(it) }

    /** The sites within [radiusMeters] of the point, nearest first. */
    suspend fun nearbySites(latitude: Double, longitude: Double, radiusMeters: Double): List<SiteSummary> =
        api.nearbySites(latitude, longitude, radiusMeters)
}

internal fun SiteSummary.toSite(): Site =
    Site(id, name, address, Circle(LatLng2(latitude, longitude), geoRadiusMeters.toDouble()), squareLogo)

private fun SiteSummary.toConnectedSite(): ConnectedSite =
    ConnectedSite(id, name, address, squareLogo, Circle(LatLng2(latitude, longitude), geoRadiusMeters.toDouble()), isWorkplace = false)
