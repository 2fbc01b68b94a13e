/*
 * Holds a mutable integer count that can be added to or overwritten.
 */
package counter

data class DeltaCounter(private var count: Int = 0) {
    fun getCount(): Int = count
    fun add(increment: Int) {
        count += increment
    }
    fun setCount(count: Int) {
        this.count = count
    }
}
