/*
 * Extension functions on the LocationDatabase class reference return the schema and build a
 * database without naming the internal implementation class.
 */
package app.geofence.db

import com.squareup.sqldelight.db.SqlDriver
import database.Geofence
import app.site.Site
import co.qualerex.LocationDatabase
import kotlin.reflect.KClass

fun KClass<LocationDatabase>.geofenceSchema(): SqlDriver.Schema =
    GeofenceDatabaseImpl.GeofenceSchema

/**
 * The driver and both adapters go straight to the implementation's constructor.
 */
fun KClass<LocationDatabase>.createGeofenceDatabase(
    driver: SqlDriver,
    geofenceAdapter: Geofence.Adapter,
    siteAdapter: Site.ColumnAdapters
): LocationDatabase =
    GeofenceDatabaseImpl(driver, geofenceAdapter, siteAdapter)
