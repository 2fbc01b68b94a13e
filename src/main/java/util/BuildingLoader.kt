package util

/** Bounds for reading a length-prefixed entry out of a buffer. */
object BuildingLoader {
    /** The entry length, cut to what the buffer still holds. */
    @JvmStatic
    fun clampLength(available: Int, length: Int): Int = minOf(available, length)
}
