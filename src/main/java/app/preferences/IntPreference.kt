/*
 * Maps a nullable-Int preference onto SharedPreferences int storage for PreferenceProperty.
 */
package app.preferences

import android.content.SharedPreferences

class IntPreference<TValue : Int?>(
        preferences: PreferenceStore, key: String, default: () -> TValue
) : PreferenceProperty<TValue>(preferences, key, default) {
    override fun SharedPreferences.readValue(): TValue {
        return getInt(key, 0) as TValue
    }

    override fun SharedPreferences.Editor.writeValue(value: TValue): SharedPreferences.Editor {
        // Null never reaches this cast, because PreferenceProperty removes the key instead of
        // calling writeValue.
        return putInt(key, value as Int)
    }
}
