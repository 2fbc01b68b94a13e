package preferences

import android.content.SharedPreferences
import app.preferences.BooleanPreference
import app.preferences.KPreferenceKey
import app.preferences.Outcome
import app.preferences.PreferenceProperty
import app.preferences.PreferenceStore
import io.reactivex.Observable

/** Keys and typed preferences that the per-site settings read and write, and their streams. */
fun PreferenceStore.booleanKey(key: String): KPreferenceKey<Boolean> = KPreferenceKey(this, key)

fun PreferenceStore.nullableKey(key: String): KPreferenceKey<Any?> = KPreferenceKey(this, key)

fun KPreferenceKey<*>.nullableBoolean(default: Boolean?): BooleanPreference<Boolean?> =
    BooleanPreference(preferences, key) { default }

fun KPreferenceKey<*>.nullableString(default: String?): PreferenceProperty<String?> =
    StringPreference(preferences, key) { default }

private class StringPreference(preferences: PreferenceStore, key: String, default: () -> String?) :
    PreferenceProperty<String?>(preferences, key, default) {
    override fun SharedPreferences.readValue(): String? = getString(key, null)

    override fun SharedPreferences.Editor.writeValue(value: String?): SharedPreferences.Editor = putString(key, value)
}

/** Emits the key of each change in the store, from subscription on. */
fun PreferenceStore.observePreferenceChanged(): Observable<String> = Observable.create { emitter ->
    val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key -> if (key != null) emitter.onNext(key) }
    sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
    emitter.setCancellable { sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener) }
}

/** The current value, then the value after each change of this key. */
fun <T> PreferenceProperty<T>.observeOutcome(): Observable<Outcome<T>> =
    preferences.observePreferenceChanged().filter { it == key }.map { Outcome(value) }.startWith(Observable.fromCallable { Outcome(value) })

fun <T : Any> PreferenceProperty<T>.observeValue(): Observable<T> = observeOutcome().map { it.value }
