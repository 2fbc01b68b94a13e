/*
 * Opens the generated LocationDatabase on a caller-supplied driver and hands out its geofence and
 * site query objects. Custom column types are registered once at construction, so every query
 * reads and writes through the same adapters.
 */
package app.site

import com.squareup.sqldelight.db.SqlDriver
import co.qualerex.LocationDatabase
import co.qualerex.location.Confidence
import co.qualerex.location.geofence.GeofenceState
import com.squareup.sqldelight.EnumColumnAdapter
import app.geofence.db.GeofenceQueries
import app.geofence.db.SiteQueries
import database.Geofence

class SiteDatabase(
    driver: SqlDriver,
) {

    /**
     * The enum adapters store constants by name, so renaming a GeofenceState or Confidence
     * constant makes existing rows fail to decode.
     */
    private val database = LocationDatabase.create(
        driver = driver,
        geofenceAdapter =
            Geofence.Adapter(
                stateAdapter = EnumColumnAdapter<GeofenceState>(),
                confidenceAdapter = EnumColumnAdapter<Confidence>(),
                nextUpdateAdapter = OffsetDateTimeAdapter,
                previousStateAdapter = EnumColumnAdapter<GeofenceState>(),
            ),
        siteAdapter =
            Site.ColumnAdapters(
                logoAdapter = UriAdapter,
                lastVisitAdapter = OffsetDateTimeAdapter,
            )
    )

    /**
     * Both getters forward to the single database instance rather than caching their own copies.
     */
    val geofenceQueries: GeofenceQueries
        get() = database.geofenceQueries

    val siteQueries: SiteQueries
        get() = database.siteQueries
}
