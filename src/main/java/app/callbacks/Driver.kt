package app.callbacks

import com.squareup.sqldelight.db.SqlDriver

/** The SQL driver the databases run on. */
typealias Driver = SqlDriver

/** Work to run on the database right after migrating up to [version]. */
interface Callback {
    fun version(): Int

    fun action(): (Driver) -> Unit
}
