package app.preferences

import android.content.Context
import android.content.SharedPreferences

/** A named SharedPreferences file that typed preferences read and write. */
class PreferenceStore(val sharedPreferences: SharedPreferences) {

    companion object {
        fun create(context: Context, name: String): PreferenceStore =
            PreferenceStore(context.getSharedPreferences(name, Context.MODE_PRIVATE))

        fun preferences(context: Context, name: String): PreferenceStore = create(context, name)
    }
}

/** A key in this store whose value type the caller picks. */
fun <TValue> PreferenceStore.preference(key: String): KPreferenceKey<TValue> = KPreferenceKey(this, key)

/** The store over these preferences. */
val SharedPreferences.store: PreferenceStore
    get() = PreferenceStore(this)

fun KPreferenceKey<*>.defaultingTo(default: Long): LongPreference<Long> = LongPreference(preferences, key) { default }

fun KPreferenceKey<*>.defaultingTo(default: Int): IntPreference<Int> = IntPreference(preferences, key) { default }

fun KPreferenceKey<*>.defaultingTo(default: Boolean): BooleanPreference<Boolean> = BooleanPreference(preferences, key) { default }
