package app.geofence.db

import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

/** The statements on the site table; its transactions span the geofence table too (one driver). */
class SiteQueries internal constructor(
    private val database: GeofenceDatabaseImpl,
    private val driver: SqlDriver,
) : TransacterImpl(driver)
