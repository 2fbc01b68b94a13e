package app.site

import app.location.AccuracyLoader

/** A site's geofence: its centre and radius. */
interface SiteGeofence : AccuracyLoader {
    val id: String
    val radius: Float
}
