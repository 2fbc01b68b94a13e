/*
 * Pairs a PreferenceStore with a key string; equality compares both fields.
 */
package app.preferences

data class KPreferenceKey<TValue>(
    val preferences: PreferenceStore,
    val key: String
)
