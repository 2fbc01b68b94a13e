/*
 * Lets callers pass a plain lambda to advertise by wrapping it in an AdvertiseFunction that
 * forwards each payload.
 */
package com.brabevel.core.util.internal

import com.brabevel.core.util.AdvertiseFunction
import com.brabevel.core.util.PTRAdvertiserImpl

internal inline fun <T> PTRAdvertiserImpl<T>.advertise(crossinline advertiserFunction: (T) -> Unit) {
    advertise(object : AdvertiseFunction<T> {
        override fun advertise(payload: T) {
            advertiserFunction.invoke(payload)
        }
    })
}
