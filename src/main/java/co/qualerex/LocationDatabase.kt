/*
 * Database interface for sites and geofences: it exposes their query groups and supports
 * transactions, and its companion hands schema lookup and construction to generated functions,
 * passing the driver plus the column adapters each table needs.
 */
package co.qualerex

import com.squareup.sqldelight.Transacter
import database.Geofence
import app.geofence.db.GeofenceQueries
import app.site.Site
import app.geofence.db.SiteQueries
import app.geofence.db.createGeofenceDatabase
import app.geofence.db.geofenceSchema
import com.squareup.sqldelight.db.SqlDriver

interface LocationDatabase : Transacter {
    val siteQueries: SiteQueries
    val geofenceQueries: GeofenceQueries

    companion object Companion {
        fun getSchema(): SqlDriver.Schema {
            return LocationDatabase::class.geofenceSchema()
        }

        fun create(
            driver: SqlDriver,
            geofenceAdapter: Geofence.Adapter,
            siteAdapter: Site.ColumnAdapters
        ): LocationDatabase {
            return LocationDatabase::class.createGeofenceDatabase(
                driver,
                geofenceAdapter,
                siteAdapter
            )
        }
    }
}
