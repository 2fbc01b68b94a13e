package app.geofence.db

import app.callbacks.Driver
import site.CalculatedLocationCreator
import app.site.Site2
import co.qualerex.LocationDatabase
import kotlin.reflect.KClass

/**
 * Always returns the single GeofenceSchema object, currently at version 3.
 */
fun KClass<LocationDatabase>.geofenceSchema(): Driver.Step =
    GeofenceDatabaseImpl.GeofenceSchema

/**
 * Each call builds a new database object over the given driver.
 */
fun KClass<LocationDatabase>.createGeofenceDatabase(
    driver: Driver,
    geofenceAdapter: CalculatedLocationCreator.GeofenceAdapter,
    siteAdapter: Site2.ColumnAdapters
): LocationDatabase =
    GeofenceDatabaseImpl(driver, geofenceAdapter, siteAdapter)
