/*
 * Maps each stored site geofence, in order, to a SiteLocation carrying its id, coordinates and
 * radius.
 */
package co.qualerex.location.geofence

import app.location.SiteLocation
import app.site.SiteGeofence

internal object GeofenceMapper : (List<SiteGeofence>) -> List<SiteLocation> {
    override fun invoke(list: List<SiteGeofence>): List<SiteLocation> {
        return list.map { SiteLocation(it.id, it.latitude, it.longitude, it.radius) }
    }
}
