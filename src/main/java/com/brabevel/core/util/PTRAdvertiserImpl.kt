/*
 * Keeps a set of listeners of type T and runs a caller-supplied callback on each one, with every
 * access guarded by the shared lock object.
 */
package com.brabevel.core.util

import com.brabevel.core.management.interfaces.Advertiser
import java.util.Collections
import java.util.HashSet

open class PTRAdvertiserImpl<T> : Advertiser<T> {

    val lock = Any()

    var listeners: Set<T> = Collections.synchronizedSet(HashSet<T>())
    override fun addListener(listener: T) {
        synchronized(lock) {
            // listeners is a read-only Set var, so += and -= build a new set and reassign it, and
            // a listener added twice is stored once; advertise holds the lock, so no swap happens
            // mid-loop.
            listeners += listener
        }
    }

    override fun removeListener(listener: T) {
        synchronized(lock) {
            listeners -= listener
        }
    }

    fun advertise(advertiserFunction: AdvertiseFunction<T>) {
        synchronized(lock) {
            for (listener in this.listeners) {
                advertiserFunction.advertise(listener)
            }
        }
    }

    fun isListenersEmpty(): Boolean {
        synchronized(lock) {
            return listeners.isEmpty()
        }
    }

    fun removeAllListeners() {
        synchronized(lock) {
            listeners = setOf()
        }
    }
}
