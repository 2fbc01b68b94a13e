package co.qualerex.location.geofence

import co.qualerex.site.NearbyNotifications
import events.TimestampLoader

class AutoCheckInConnectivityNotification(
    private val nearbyNotifications: NearbyNotifications
) {

    /**
     * Used when auto check-in cannot go ahead; posts a notification for this event.
     */
    suspend fun notify(details: TimestampLoader) {
        nearbyNotifications.showCheckOutNotification(details.id, details.name)
    }
}
