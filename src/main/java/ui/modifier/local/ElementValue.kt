/*
 * Holds one provided element and answers lookups only for that element's key, compared by
 * identity. get fails its check for any other key, and setElement swaps the element in place.
 */
package ui.modifier.local

internal class ElementValue(
        private var providedElement: ProvidedElement<*>
) : LocalValueHolder() {
    override fun contains(key: LocalDefault<*>): Boolean {
        return key === providedElement.key
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> get(key: LocalDefault<T>): T? {
        check(key === providedElement.key)
        return providedElement.value as T
    }

    fun setElement(element: ProvidedElement<*>) {
        providedElement = element
    }
}
