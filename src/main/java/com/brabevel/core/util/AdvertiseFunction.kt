/*
 * A single-method interface, so a lambda can stand wherever one listener is to be called.
 */
package com.brabevel.core.util

fun interface AdvertiseFunction<T> {
    fun advertise(listener: T)
}
