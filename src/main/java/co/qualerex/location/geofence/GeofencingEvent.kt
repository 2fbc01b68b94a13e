package co.qualerex.location.geofence

import android.content.Intent
import android.location.Location
import com.google.android.gms.location.Geofence

/** A geofencing broadcast from Play services: an error, or a transition of some geofences. */
sealed class GeofencingEvent {

    class GeofencingError(private val errorCode: Int) : GeofencingEvent() {
        fun errorCode(): Int = errorCode

        fun detail(): String = com.google.android.gms.location.GeofenceStatusCodes.getStatusCodeString(errorCode)

        override fun toString() = "GeofencingError(${detail()})"
    }

    class GeofenceTransitionEvent(
        private val location: Location,
        private val geofences: List<TriggeringGeofence>,
        private val transition: GeofenceTransitionType?,
    ) : GeofencingEvent() {
        fun triggeringLocation(): Location = location

        fun triggeringGeofences(): List<TriggeringGeofence> = geofences

        fun transition(): GeofenceTransitionType? = transition

        override fun toString() = "GeofenceTransitionEvent(transition=$transition, geofences=$geofences)"
    }

    /** One geofence of a transition, by the request id it was registered with (the site id). */
    class TriggeringGeofence(private val geofence: Geofence) {
        fun requestId(): String = geofence.requestId

        override fun toString() = "Geofence(${geofence.requestId})"
    }

    companion object {
        /** Null when the intent carries no geofencing event. */
        fun fromIntent(intent: Intent): GeofencingEvent? {
            val event = com.google.android.gms.location.GeofencingEvent.fromIntent(intent) ?: return null
            if (event.hasError()) return GeofencingError(event.errorCode)
            val location = event.triggeringLocation ?: return null
            return GeofenceTransitionEvent(
                location,
                event.triggeringGeofences.orEmpty().map(::TriggeringGeofence),
                fromCode(event.geofenceTransition),
            )
        }
    }
}

/** The kinds of geofence transition Play services reports. */
enum class GeofenceTransitionType {
    ENTER,
    EXIT,
    DWELL,
}

/** A geofencing error, for the analytics. */
data class GeofenceErrorRecord(val errorCode: Int, val detail: String)

/** A geofence transition, for the analytics. */
data class GeofenceTransitionRecord(
    val location: Location,
    val geofences: List<String>,
    val transition: GeofenceTransitionType?,
)
