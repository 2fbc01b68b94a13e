package co.qualerex.location.geofence

import app.location.SiteLocation
import co.qualerex.api.CheckInRequirements
import database.Geofence

/** What to do for a geofence whose state changed. */
sealed class GeofenceTask {
    abstract val geofence: Geofence

    /** Tasks that compete for the site closest to the device. */
    interface AwaitingLocation {
        fun location(): SiteLocation
    }

    fun siteId(): String = geofence.siteId

    /** The site's fence as the task knows it. */
    open fun location(): SiteLocation = SiteLocation(geofence.id, geofence.latitude, geofence.longitude, geofence.radius)

    /** Whether the task goes to the backend (so its site is looked up first, when connected). */
    open fun needsConnection(): Boolean = false

    data class Dwell(override val geofence: Geofence) : GeofenceTask()
    data class Exit(override val geofence: Geofence) : GeofenceTask()
    data class Waiting(override val geofence: Geofence) : GeofenceTask()
    data class Idle(override val geofence: Geofence) : GeofenceTask()

    /** The device has left the site. */
    data class Leave(override val geofence: Geofence) : GeofenceTask()

    /** Auto check-in can't go ahead now: offer it in a notification. */
    data class Notify(override val geofence: Geofence, val siteName: String, val visitorId: String) : GeofenceTask(), AwaitingLocation

    /** No network: a notification to check in by hand. */
    data class ManualNotify(override val geofence: Geofence, val siteName: String) : GeofenceTask(), AwaitingLocation

    /** The site can't be checked into automatically; its location as the backend has it. */
    data class Located(override val geofence: Geofence, val siteLocation: SiteLocation, val siteName: String) : GeofenceTask() {
        override fun location(): SiteLocation = siteLocation
    }

    /** Check in automatically with [visitorId]. */
    data class CheckIn(override val geofence: Geofence, val requirements: CheckInRequirements, val visitorId: String) :
        GeofenceTask(), AwaitingLocation {
        override fun needsConnection() = true
    }

    /** Tell the user that a site is nearby. */
    data class CheckInNotice(override val geofence: Geofence, val siteName: String) : GeofenceTask(), AwaitingLocation {
        override fun needsConnection() = true
    }
}
