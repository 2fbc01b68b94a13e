/*
 * Shows the auto check-in connectivity fallback by passing the site's id and name to the nearby
 * check-out notification.
 */
package co.qualerex.location.geofence

import co.qualerex.site.NearbyNotifications
import events.AutoCheckInSite

class AutoCheckInConnectivityNotification(
    private val nearbyNotifications: NearbyNotifications
) {

    suspend fun notify(details: AutoCheckInSite) {
        nearbyNotifications.showCheckOutNotification(details.id, details.name)
    }
}
