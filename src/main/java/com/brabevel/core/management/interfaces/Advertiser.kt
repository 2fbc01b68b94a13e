package com.brabevel.core.management.interfaces

/**
 * Something listeners of type [T] can subscribe to.
 */
interface Advertiser<T> {
    fun addListener(listener: T)

    fun removeListener(listener: T)
}
