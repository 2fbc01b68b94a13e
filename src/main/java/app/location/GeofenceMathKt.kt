/*
 * Tests whether a site geofence and a location sample fall within range of each other, in both
 * directions, through GeoDistance.distance. A radius or accuracy of 0 or less always gives false,
 * even for identical points.
 */
package app.location

import app.site.SiteGeofence
import geo.GeoDistance

fun SiteGeofence.isWithinFence( location: Coordinates ) =
    if ( radius > 0f ) distanceToFence( location ) <= radius else false

/**
 * True when the fence centre lies inside the sample's accuracy circle, regardless of the fence
 * radius.
 */
fun LocationSample.isWithinRadius( geofence: SiteGeofence ) =
    if ( accuracy > 0f ) distanceFromFence( geofence ) <= accuracy else false

fun SiteGeofence.distanceToFence( other: Coordinates ) =
    GeoDistance.distance( other.latitude, other.longitude, latitude, longitude )

fun Coordinates.distanceFromFence( other: SiteGeofence ) =
    GeoDistance.distance( latitude, longitude, other.latitude, other.longitude )
