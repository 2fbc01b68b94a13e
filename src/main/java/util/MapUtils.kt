package util

object MapUtils {
    /** A copy the caller's later changes don't reach. */
    @JvmStatic
    fun <K, V> copyMap(map: Map<K, V>): Map<K, V> = LinkedHashMap(map)
}
