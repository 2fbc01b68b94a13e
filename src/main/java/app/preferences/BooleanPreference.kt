/*
 * Maps a nullable-Boolean preference onto SharedPreferences boolean storage for
 * PreferenceProperty.
 */
package app.preferences

import android.content.SharedPreferences

class BooleanPreference<TValue : Boolean?>(
        preferences: PreferenceStore, key: String, default: () -> TValue
) : PreferenceProperty<TValue>(preferences, key, default) {
    override fun SharedPreferences.readValue(): TValue {
        // The false fallback never surfaces through value, which calls this only after
        // contains(key) succeeds.
        return getBoolean(key, false) as TValue
    }

    override fun SharedPreferences.Editor.writeValue(value: TValue): SharedPreferences.Editor {
        return putBoolean(key, value as Boolean)
    }
}
