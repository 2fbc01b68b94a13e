/*
 * Reads and writes the geofence table through one SqlDriver, converting the state, confidence,
 * nextUpdate and notified columns with the database's adapters. selectAll() returns a Query that
 * maps each cursor row to a Geofence. upsert, delete and deleteAll each run a single statement and
 * then notify the queries held in the selectAll list, so observers of selectAll() run again.
 */
package app.geofence.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import database.Geofence

/** The statements on the geofence table. */
class GeofenceQueries internal constructor(
    private val database: GeofenceDatabaseImpl,
    private val driver: SqlDriver,
) : TransacterImpl(driver) {
    /**
     * Holds the queries to notify after a write; every mutating method below passes this list to
     * notifyQueries.
     */
    internal val selectAll = mutableListOf<Query<*>>()

    private val adapter get() = database.geofenceAdapter

    /**
     * Columns are read by position 0 to 8 in SELECT order. Only notified may be null, and
     * registered is stored as an integer where any non-zero value reads as true.
     */
    fun selectAll(): Query<Geofence> =
        Query(1, selectAll, driver, "Geofence.sq", "selectAll",
            "SELECT id, lat, lng, r, state, confidence, nextUpdate, notified, registered FROM geofence") { cursor ->
            Geofence(
                cursor.getString(0)!!,
                cursor.getDouble(1)!!,
                cursor.getDouble(2)!!,
                cursor.getDouble(3)!!,
                adapter.stateAdapter.decode(cursor.getString(4)!!),
                adapter.confidenceAdapter.decode(cursor.getString(5)!!),
                adapter.nextUpdateAdapter.decode(cursor.getLong(6)!!),
                cursor.getString(7)?.let { adapter.previousStateAdapter.decode(it) },
                cursor.getLong(8)!! != 0L,
            )
        }

    fun upsert(geofence: Geofence) {
        // A row that conflicts on a unique key is replaced instead of failing, and bind positions
        // 1 to 9 must follow the column list.
        driver.execute(2, """INSERT OR REPLACE INTO geofence (id, lat, lng, r, state, confidence, nextUpdate, notified, registered)
            |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)""".trimMargin(), 9) {
            bindString(1, geofence.id)
            bindDouble(2, geofence.lat)
            bindDouble(3, geofence.lng)
            bindDouble(4, geofence.r)
            bindString(5, adapter.stateAdapter.encode(geofence.state))
            bindString(6, adapter.confidenceAdapter.encode(geofence.confidence))
            bindLong(7, adapter.nextUpdateAdapter.encode(geofence.nextUpdate))
            bindString(8, geofence.notified?.let { adapter.previousStateAdapter.encode(it) })
            bindLong(9, if (geofence.registered) 1L else 0L)
        }
        notifyQueries(2) { selectAll }
    }

    fun delete(id: String) {
        driver.execute(3, "DELETE FROM geofence WHERE id = ?", 1) { bindString(1, id) }
        notifyQueries(3) { selectAll }
    }

    fun deleteAll() {
        driver.execute(4, "DELETE FROM geofence", 0)
        notifyQueries(4) { selectAll }
    }
}
