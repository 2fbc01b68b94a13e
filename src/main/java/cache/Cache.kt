package cache

import android.graphics.Bitmap

/** An in-memory image cache: bitmaps with their extras, by key. */
interface Cache {
    fun get(key: Key): Result?

    fun put(key: Key, result: Result)

    fun trimMemory(level: Int)

    /** A cached image's key: the request's key and the extras that tell its variants apart. */
    data class Key(val key: String, val extras: Map<String, String> = emptyMap())

    class Result(val bitmap: Bitmap, val extras: Map<String, Any>)
}
