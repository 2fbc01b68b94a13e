/*
 * Wraps a value with an integer key; comparison uses only the key.
 */
package app.startup

data class Ordered<T>(
    val order: Int,
    val value: T
) : Comparable<Ordered<T>> {
    override fun compareTo(other: Ordered<T>): Int {
        return order.compareTo(other.order)
    }
}
