/*
 * Migrates the schema from start to end in steps, pausing after each in-range callback's version
 * to run its action, then migrating any versions that remain.
 */
package app.callbacks

import com.squareup.sqldelight.db.SqlDriver

fun SqlDriver.Schema.runInRange(driver: SqlDriver, start: Int, end: Int, vararg callbacks: Callback) {
    var lastIndex = start
    val inRange = callbacks.filter { it.version() in start until end }
    inRange.sortedBy { it.version() }.forEach {
        migrate(driver = driver, oldVersion = lastIndex, newVersion = it.version() + 1)
        it.action()(driver)
        lastIndex = it.version() + 1
    }

    if (lastIndex < end) {
        migrate(driver = driver, oldVersion = lastIndex, newVersion = end)
    }
}
