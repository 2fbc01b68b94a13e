package database

import app.geofence.db.GeofenceQueries
import co.qualerex.location.Confidence
import co.qualerex.location.geofence.GeofenceState
import com.squareup.sqldelight.Query
import io.reactivex.Observable
import java.time.Clock
import java.time.OffsetDateTime

/**
 * The stored geofences and their state. A pending state (entering, exiting) falls due after a
 * wait that shrinks with the confidence of the fix; a follow-up check waits the same.
 */
class GeofenceStore(
    private val queries: GeofenceQueries,
    private val clock: Clock,
) {
    fun all(): List<Geofence> = queries.selectAll().executeAsList()

    fun find(id: String): Geofence? = all().firstOrNull { it.id == id }

    /** The stored geofences, again on every change. */
    fun observeGeofences(): Observable<List<Geofence>> = Observable.create { emitter ->
        val query = queries.selectAll()
        val listener = object : Query.Listener {
            override fun queryResultsChanged() {
                emitter.onNext(query.executeAsList())
            }
        }
        query.addListener(listener)
        emitter.setCancellable { query.removeListener(listener) }
        emitter.onNext(query.executeAsList())
    }

    /** Schedules a follow-up check of [id] with [confidence]; returns when it is due. */
    fun nextTimeFor(id: String, confidence: Confidence): OffsetDateTime? {
        val geofence = find(id) ?: return null
        val next = now().plusSeconds(waitSeconds(confidence))
        queries.upsert(geofence.copy(confidence = confidence, nextUpdate = next))
        return next
    }

    /**
     * Moves [id] to [state] with [confidence]. Returns when the new state falls due, or null for
     * a settled state (dwelling, exited).
     */
    fun nextTimeFor(id: String, state: GeofenceState, confidence: Confidence): OffsetDateTime? {
        val geofence = find(id) ?: return null
        val pending = state == GeofenceState.ENTERING || state == GeofenceState.EXITING
        val next = if (pending) now().plusSeconds(waitSeconds(confidence)) else now()
        queries.upsert(geofence.copy(state = state, confidence = confidence, nextUpdate = next))
        return next.takeIf { pending }
    }

    /** Stores a new fence for a site, starting as entering (or keeps the stored one's state). */
    fun add(id: String, latitude: Double, longitude: Double, radius: Double) {
        val stored = find(id)
        queries.upsert(
            stored?.copy(lat = latitude, lng = longitude, r = radius) ?: Geofence(
                id, latitude, longitude, radius, GeofenceState.ENTERING, Confidence.FAIR,
                now().plusSeconds(waitSeconds(Confidence.FAIR)), null, false,
            )
        )
    }

    /** Records that the current state of [id] has been acted on. */
    fun markNotified(id: String) {
        val geofence = find(id) ?: return
        queries.upsert(geofence.copy(notified = geofence.state))
    }

    fun setRegistered(id: String, registered: Boolean) {
        val geofence = find(id) ?: return
        queries.upsert(geofence.copy(registered = registered))
    }

    fun remove(id: String) = queries.delete(id)

    fun clear() = queries.deleteAll()

    private fun now() = OffsetDateTime.now(clock)

    private fun waitSeconds(confidence: Confidence): Long = when (confidence) {
        Confidence.GOOD -> 30L
        Confidence.FAIR -> 60L
        Confidence.BAD -> 120L
    }
}
