/*
 * Builds preference keys and typed preferences on the stores. Every defaulted form delegates to
 * defaultingTo, and the overload is chosen by the Kotlin type of the default value.
 */
package preferences

import app.preferences.BooleanPreference
import app.preferences.IntPreference
import app.preferences.KPreferenceKey
import app.preferences.LongPreference
import app.preferences.PreferenceStore
import app.preferences.defaultingTo

/** The forms of the typed preferences that the stores call. */
fun <TValue> PreferenceStore.preferenceKey(key: String): KPreferenceKey<TValue> = KPreferenceKey(this, key)

/**
 * Returns a key, not a preference. Chain withDefault with an Int to get the IntPreference.
 */
fun PreferenceStore.intPreference(key: String): KPreferenceKey<Int> = KPreferenceKey(this, key)

fun KPreferenceKey<*>.withDefault(default: Long): LongPreference<Long> = defaultingTo(default)

fun KPreferenceKey<*>.withDefault(default: Int): IntPreference<Int> = defaultingTo(default)

fun KPreferenceKey<*>.withDefault(default: Boolean): BooleanPreference<Boolean> = defaultingTo(default)

/**
 * Has the same result as key.withDefault(default) for a Boolean, written as a plain function.
 */
fun booleanPreference(key: KPreferenceKey<Boolean>, default: Boolean): BooleanPreference<Boolean> = key.defaultingTo(default)
