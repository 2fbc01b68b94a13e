/*
 * A plain read-write property delegate that stores its value in a volatile field.
 */
package util

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A property holding a value, starting from [initial]. */
class ValueDelegate<T>(initial: T) : ReadWriteProperty<Any?, T> {
    /**
     * Volatile makes each write visible to reads on other threads. A read followed by a write is
     * still not atomic.
     */
    @Volatile
    private var value: T = initial

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }
}
