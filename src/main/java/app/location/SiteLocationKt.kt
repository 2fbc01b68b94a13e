/*
 * Builds a SiteLocation from three API shapes, copying latitude, longitude and geoRadiusMeters.
 * The check-in variant takes the site id as an argument, while Pass and SiteSummary supply their
 * own.
 */
package app.location

import co.qualerex.api.CheckInRequirements
import co.qualerex.api.Pass
import co.qualerex.api.SiteSummary

fun CheckInRequirements.toSiteLocation( siteId: String ) =
    SiteLocation( siteId, latitude, longitude, geoRadiusMeters )

fun Pass.toSiteLocation() = SiteLocation(
    siteId,
    siteDetailsResponse.latitude,
    siteDetailsResponse.longitude,
    siteDetailsResponse.geoRadiusMeters
)

fun SiteSummary.toSiteLocation() = SiteLocation( id, latitude, longitude, geoRadiusMeters )
