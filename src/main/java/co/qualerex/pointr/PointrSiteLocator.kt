package co.qualerex.pointr

import beacons.Beacon
import beacons.SiteLocator
import com.brabevel.core.management.models.Site

/** Finds the venue among the SDK's sites whose mapped beacons include the one heard. */
class PointrSiteLocator(private val client: PointrClient) : SiteLocator {
    override suspend fun venueOf(beacon: Beacon): SiteLocator.Venue? = client.withManagers { managers ->
        managers.siteManager.awaitAnySites()
        managers.siteManager.sites.firstOrNull { site ->
            loadSiteData(managers, site.externalIdentifier, forceLoad = false)
            hasBeacon(managers, site, beacon)
        }?.let { SiteLocator.Venue(it.externalIdentifier, it.title) }
    }

    private fun hasBeacon(managers: PointrManagers, site: Site, beacon: Beacon) = site.buildings.any { building ->
        building.levels.any { level ->
            managers.siteManager.getMappedBeacons(building.internalIdentifier, level.index, site.internalIdentifier).orEmpty().any {
                it.uuid.equals(beacon.uuid, ignoreCase = true) && it.major == beacon.major && it.minor == beacon.minor
            }
        }
    }
}
