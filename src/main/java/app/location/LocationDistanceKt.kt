/*
 * Checks whether a point lies inside a SiteLocation radius and measures point-to-point distance
 * through GeoDistance, passing optional DistanceOptions along; a radius of 0 or less never counts
 * as inside.
 */
package app.location

import geo.DistanceOptions
import geo.GeoDistance

fun SiteLocation.isWithinRadius( location: Coordinates ) =
    if ( radius > 0f ) distanceMeters( location ) <= radius else false

fun Coordinates.distanceMeters( to: Coordinates, options: DistanceOptions? = null ) =
    GeoDistance.distance( latitude, longitude, to.latitude, to.longitude, options )
