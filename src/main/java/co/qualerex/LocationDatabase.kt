package co.qualerex

import com.squareup.sqldelight.Transacter
import data.Geofence
import data.GeofenceQueries
import data.Site
import data.SiteQueries
import database.createGeofenceDatabase
import database.geofenceSchema
import app.callbacks.Driver

interface LocationDatabase : Transacter {
    val siteQueries: SiteQueries
    val geofenceQueries: GeofenceQueries

    companion object Companion {
        /**
         * The schema and create both derive from LocationDatabase::class, so they describe the
         * same database.
         */
        fun getSchema(): Driver.Schema {
            return geofenceSchema(LocationDatabase::class)
        }

        /**
         * The caller supplies both adapters, which map the custom column types of Geofence and
         * Site rows.
         */
        fun create(
            driver: Driver,
            geofenceAdapter: Geofence.GeofenceAdapter,
            siteAdapter: Site.ColumnAdapters
        ): LocationDatabase {
            return createGeofenceDatabase(
                LocationDatabase::class,
                driver,
                geofenceAdapter,
                siteAdapter
            )
        }
    }
}
