/*
 * Maps between loosely typed flag values and the typed SharedPreferences getters and putters,
 * which supports only String, Boolean, Int, Float and Long.
 */
package fms.hbs.network.launchdarklyclient.util

import android.content.SharedPreferences

internal object SharedPreferencesExtensions {

    // The stored type is chosen from the type of the default value; a null default reads a string.
    operator fun SharedPreferences.get(key: String, defaultVal: Any?): Any? {
        // Any other default type, such as Double, throws IllegalArgumentException; if the key
        // holds a different type than the default, the Android getter throws ClassCastException.
        return when (defaultVal) {
            is String, null -> getString(key, defaultVal as String?)
            is Boolean -> getBoolean(key, defaultVal)
            is Int -> getInt(key, defaultVal)
            is Float -> getFloat(key, defaultVal)
            is Long -> getLong(key, defaultVal)
            else -> throw IllegalArgumentException("Incorrect feature flag")
        }
    }

    /**
     * The putter is chosen from the runtime type of the value; any other type makes error() throw
     * IllegalStateException.
     */
    fun SharedPreferences.Editor.put(pair: Pair<String, Any>) {
        val key = pair.first
        when (val value = pair.second) {
            is String -> putString(key, value)
            is Int -> putInt(key, value)
            is Boolean -> putBoolean(key, value)
            is Long -> putLong(key, value)
            is Float -> putFloat(key, value)
            else -> error("Only primitive types can be stored in SharedPreferences")
        }
    }

}
