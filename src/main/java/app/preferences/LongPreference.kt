/*
 * Maps a nullable-Long preference onto SharedPreferences long storage for PreferenceProperty.
 */
package app.preferences

import android.content.SharedPreferences

class LongPreference<TValue : Long?>(
        preferences: PreferenceStore, key: String, default: () -> TValue
) : PreferenceProperty<TValue>(preferences, key, default) {
    override fun SharedPreferences.readValue(): TValue {
        // The 0L fallback never surfaces through value, which reads only when the key exists.
        return getLong(key, 0L) as TValue
    }

    override fun SharedPreferences.Editor.writeValue(value: TValue): SharedPreferences.Editor {
        return putLong(key, value as Long)
    }
}
