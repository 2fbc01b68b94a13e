/*
 * Implements a typed, delegatable preference whose value reads through the subclass readValue hook
 * when the key exists and otherwise invokes the default lambda. Non-null writes go through
 * writeValue, while null removes the key so the default applies again.
 */
package app.preferences

import android.content.SharedPreferences
import kotlin.reflect.KProperty

abstract class PreferenceProperty<TValue>(
    override val preferences: PreferenceStore,
    override val key: String,
    private val defaultValue: () -> TValue
) : PreferenceDelegate<TValue> {

    val default: () -> TValue get() = this.defaultValue

    private val sharedPreferences: SharedPreferences get() = this.preferences.sharedPreferences

    /**
     * Presence is checked rather than the read result, so a stored value equal to the fallback
     * still counts as set.
     */
    val isSet: Boolean get() = this.sharedPreferences.contains(this.key)

    override var value: TValue
        get() = if (isSet) {
            sharedPreferences.readValue()
        } else {
            // Invoked on every read while unset; the result is not stored.
            default.invoke()
        }
        set(value) {
            if (value == null) {
                // apply() updates the in-memory preferences at once and writes to disk
                // asynchronously.
                sharedPreferences.edit().remove(key).apply()
            } else {
                sharedPreferences.edit().writeValue(value).apply()
            }
        }

    override fun getDelegateValue(thisRef: Any?, property: KProperty<*>): TValue = value

    override fun setDelegateValue(thisRef: Any?, property: KProperty<*>, newValue: TValue) {
        if (newValue == null) {
            sharedPreferences.edit().remove(key).apply()
        } else {
            this.value = newValue
        }
    }

    abstract fun SharedPreferences.readValue(): TValue
    abstract fun SharedPreferences.Editor.writeValue(value: TValue): SharedPreferences.Editor

    /**
     * The default placeholder prints the lambda object, not its result.
     */
    override fun toString(): String = "${this.key}=${this.value} (isSet=${this.isSet}, default=${this.default})"
}
