package co.qualerex.pointr

import co.qualerex.pointr.PointrNavigator.Destination
import co.qualerex.pointr.PointrNavigator.Route
import com.brabevel.core.poi.models.Poi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapNotNull

/** Finds the venue's places and ways through the SDK's POI and path managers. */
class RealPointrNavigator(private val client: PointrClient) : PointrNavigator {

    override suspend fun destinations(venueId: String): List<Destination> = client.withManagers { managers ->
        pois(managers, venueId).map { Destination(it.identifier, it.name) }
    }

    /** Positions of unknown type or with no level are not routed from. */
    override fun route(venueId: String, destinationId: String): Flow<Route> = flow {
        client.withManagers { managers ->
            val destination = pois(managers, venueId).firstOrNull { it.identifier == destinationId }
                ?: throw NoSuchElementException("No place $destinationId in $venueId")
            emitAll(
                managers.positionManager.positionFlow()
                    .filter { it.toPositionModel() != null }
                    .mapNotNull { managers.pathManager.calculatePath(listOf(destination)) }
                    .mapNotNull { path -> Route(path.walkingDistance, path.travelTimeInMinutes) }
            )
        }
    }

    private suspend fun pois(managers: PointrManagers, venueId: String): List<Poi> {
        loadSiteData(managers, venueId)
        val site = managers.siteManager.getSiteOrThrow(venueId)
        return managers.poiManager.getPois(site)?.poiList.orEmpty()
    }
}
