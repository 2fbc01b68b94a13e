package com.brabevel

import com.brabevel.core.util.PTRAdvertiserImpl

/**
 * Calls an action on each listener of an advertiser.
 */
object ListenerDispatcher {
    fun <T> dispatch(advertiser: PTRAdvertiserImpl<T>, action: (T) -> Unit) {
        advertiser.advertise { listener -> action(listener) }
    }
}
