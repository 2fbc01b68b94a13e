/*
 * Empty holder that contains no key, and whose get fails for every key.
 */
package ui.modifier.local

internal object NoValue : LocalValueHolder() {
    override fun contains(key: LocalDefault<*>): Boolean = false

    override fun <T> get(key: LocalDefault<T>): T? = error("")
}
