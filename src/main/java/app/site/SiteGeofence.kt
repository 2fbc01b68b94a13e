package app.site

import app.location.Coordinates

/** A site's geofence: its centre and radius. */
interface SiteGeofence : Coordinates {
    val id: String
    val radius: Float
}
