package store

import android.content.SharedPreferences
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlin.reflect.KProperty

/** Values kept in shared preferences, one entry per key. */
class Preferences private constructor(internal val prefs: SharedPreferences) {
    companion object {
        fun create(prefs: SharedPreferences) = Preferences(prefs)
    }
}

/** One stored value: read and written through [value], stored as the string [write] makes of it. */
class Entry<T>(
    internal val prefs: SharedPreferences,
    internal val key: String,
    internal val read: (String?) -> T,
    internal val write: (T) -> String?,
) {
    var value: T
        get() = read(prefs.getString(key, null))
        set(v) {
            prefs.edit().putString(key, write(v)).apply()
        }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = value
}

fun Preferences.entry(key: String): Entry<String?> = Entry(prefs, key, { it }, { it })

/** The value now and after every change. */
fun <T> Entry<T>.observe(): Flow<T> = callbackFlow {
    trySend(value)
    val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changed ->
        if (changed == key) trySend(value)
    }
    prefs.registerOnSharedPreferenceChangeListener(listener)
    awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
}
