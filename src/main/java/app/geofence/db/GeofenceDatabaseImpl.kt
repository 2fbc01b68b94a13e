/*
 * Implements the location database on a SQLDelight driver, building geofence and site query
 * objects over the same driver. The nested schema creates both tables directly at version 3 for a
 * fresh database and upgrades older databases step by step. Upgrades from version 1 or below add
 * the registered column, and upgrades from version 2 or below add the site table.
 */
package app.geofence.db

import com.squareup.sqldelight.db.SqlDriver
import database.Geofence
import app.site.Site
import co.qualerex.LocationDatabase
import com.squareup.sqldelight.TransacterImpl

internal class GeofenceDatabaseImpl(
    driver: SqlDriver,
    val geofenceAdapter: Geofence.Adapter,
    val siteAdapter: Site.ColumnAdapters
) : TransacterImpl(driver), LocationDatabase {
    override val geofenceQueries: GeofenceQueries = GeofenceQueries(this, driver)
    override val siteQueries: SiteQueries = SiteQueries(this, driver)

    object GeofenceSchema : SqlDriver.Schema {
        // This must match the last migrate step, because create builds the version-3 layout
        // directly.
        override val version: Int
            get() = 3

        override fun create(driver: SqlDriver) {
            // The registered column is declared here as well, so a fresh database already matches
            // a migrated one.
            driver.execute(null, """CREATE TABLE geofence (
    |    id TEXT NOT NULL PRIMARY KEY,
    |    lat REAL NOT NULL,
    |    lng REAL NOT NULL,
    |    r REAL NOT NULL,
    |    state TEXT NOT NULL,
    |    confidence TEXT NOT NULL,
    |    nextUpdate INTEGER NOT NULL,
    |    notified TEXT DEFAULT NULL,
    |    registered INTEGER NOT NULL DEFAULT 0
    |)""".trimMargin(), 0)
            driver.execute(null, """CREATE TABLE site (
    |    id TEXT NOT NULL PRIMARY KEY,
    |    name TEXT NOT NULL,
    |    address TEXT NOT NULL,
    |    logo TEXT,
    |    lat REAL NOT NULL,
    |    lng REAL NOT NULL,
    |    r REAL NOT NULL,
    |    lastVisit INTEGER NOT NULL
    |)""".trimMargin(), 0)
        }

        // Applies each schema step whose version lies between the old and the new one
        override fun migrate(driver: SqlDriver, oldVersion: Int, newVersion: Int) {
            // Example: an upgrade from 1 to 3 runs both steps in order, while an upgrade from 2 to
            // 3 only creates the site table.
            if (oldVersion <= 1 && newVersion > 1) {
                driver.execute(
                    null,
                    "ALTER TABLE geofence ADD COLUMN registered INTEGER NOT NULL DEFAULT 0",
                    0
                )
            }
            if (oldVersion <= 2 && newVersion > 2) {
                driver.execute(
                    null,
                    """CREATE TABLE site (
    |    id TEXT NOT NULL PRIMARY KEY,
    |    name TEXT NOT NULL,
    |    address TEXT NOT NULL,
    |    logo TEXT,
    |    lat REAL NOT NULL,
    |    lng REAL NOT NULL,
    |    r REAL NOT NULL,
    |    lastVisit INTEGER NOT NULL
    |)""".trimMargin(), 0
                )
            }
        }
    }
}
