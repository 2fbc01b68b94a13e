package app.site

/** A site's geofence: its centre and radius. */
typealias SiteGeofence = app.location.SiteLocation
