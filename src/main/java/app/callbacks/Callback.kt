package app.callbacks

import com.squareup.sqldelight.db.SqlDriver

/** Work to run on the database right after migrating up to [version]. */
interface Callback {
    fun version(): Int

    fun action(): (SqlDriver) -> Unit
}
