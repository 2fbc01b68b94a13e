package database

import app.site.SiteGeofence
import co.qualerex.location.Confidence
import co.qualerex.location.geofence.GeofenceState
import com.squareup.sqldelight.ColumnAdapter
import java.time.OffsetDateTime

/**
 * A row of the geofence table: a site's fence (its id is the site's id), the state the device is
 * in towards it, the confidence of that state, when it is next due, the state last acted on
 * (notified) and whether it is registered with the platform.
 */
data class Geofence(
    override val id: String,
    val lat: Double,
    val lng: Double,
    val r: Double,
    val state: GeofenceState,
    val confidence: Confidence,
    val nextUpdate: OffsetDateTime,
    val notified: GeofenceState?,
    val registered: Boolean,
) : SiteGeofence {
    override val latitude: Double get() = lat
    override val longitude: Double get() = lng
    override val radius: Float get() = r.toFloat()

    val siteId: String get() = id

    /** When the pending transition is due. */
    val time: OffsetDateTime get() = nextUpdate

    /** The state the app last acted on; a state that differs still needs its task. */
    val expectedState: GeofenceState? get() = notified

    class Adapter(
        val stateAdapter: ColumnAdapter<GeofenceState, String>,
        val confidenceAdapter: ColumnAdapter<Confidence, String>,
        val nextUpdateAdapter: ColumnAdapter<OffsetDateTime, Long>,
        val previousStateAdapter: ColumnAdapter<GeofenceState, String>,
    )
}

/** Stored geofence events carry the same row. */
typealias GeofenceEvent = Geofence
