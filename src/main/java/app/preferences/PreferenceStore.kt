package app.preferences

import android.content.Context
import android.content.SharedPreferences

/** A named SharedPreferences file that typed preferences read and write. */
class PreferenceStore(val sharedPreferences: SharedPreferences) {

    /** A key in this store whose value type the caller picks. */
    fun <TValue> preference(key: String): KPreferenceKey<TValue> = KPreferenceKey(this, key)

    fun <TValue> preferenceKey(key: String): KPreferenceKey<TValue> = KPreferenceKey(this, key)

    fun intPreference(key: String): KPreferenceKey<Int> = KPreferenceKey(this, key)

    companion object {
        fun create(context: Context, name: String): PreferenceStore =
            PreferenceStore(context.getSharedPreferences(name, Context.MODE_PRIVATE))

        fun preferences(context: Context, name: String): PreferenceStore = create(context, name)
    }
}

/** The store over these preferences. */
val SharedPreferences.store: PreferenceStore
    get() = PreferenceStore(this)

fun KPreferenceKey<*>.defaultingTo(default: Long): LongPreference<Long> = LongPreference(preferences, key) { default }

fun KPreferenceKey<*>.defaultingTo(default: Int): IntPreference<Int> = IntPreference(preferences, key) { default }

fun KPreferenceKey<*>.defaultingTo(default: Boolean): BooleanPreference<Boolean> = BooleanPreference(preferences, key) { default }

fun KPreferenceKey<*>.withDefault(default: Long): LongPreference<Long> = defaultingTo(default)

fun KPreferenceKey<*>.withDefault(default: Int): IntPreference<Int> = defaultingTo(default)

fun KPreferenceKey<*>.withDefault(default: Boolean): BooleanPreference<Boolean> = defaultingTo(default)
