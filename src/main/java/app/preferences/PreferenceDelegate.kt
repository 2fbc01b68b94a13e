/*
 * Lets a property hand its reads and writes to a stored preference: the getValue and setValue
 * operators forward to the two delegate methods that an implementer supplies.
 */
package app.preferences

import kotlin.reflect.KProperty

/** A stored value that a property can delegate to. */
interface PreferenceDelegate<TValue> {
    val preferences: PreferenceStore
    val key: String
    var value: TValue

    fun getDelegateValue(thisRef: Any?, property: KProperty<*>): TValue

    fun setDelegateValue(thisRef: Any?, property: KProperty<*>, newValue: TValue)

    /**
     * Kotlin's by syntax calls this on every read of the delegated property.
     */
    operator fun getValue(thisRef: Any?, property: KProperty<*>): TValue = getDelegateValue(thisRef, property)

    operator fun setValue(thisRef: Any?, property: KProperty<*>, newValue: TValue) =
        setDelegateValue(thisRef, property, newValue)
}
