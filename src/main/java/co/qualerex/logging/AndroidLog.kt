package co.qualerex.logging

import android.util.Log
import org.apache.log4j.Level

/** Writes to logcat at the Android priority of a log4j level. */
internal object AndroidLog {
    fun log(tag: String, msg: String, level: Int) {
        val priority = when {
            level >= Level.FATAL_INT -> Log.ASSERT
            level >= Level.ERROR_INT -> Log.ERROR
            level >= Level.WARN_INT -> Log.WARN
            level >= Level.INFO_INT -> Log.INFO
            level >= Level.DEBUG_INT -> Log.DEBUG
            else -> Log.VERBOSE
        }
        Log.println(priority, tag, msg)
    }
}
