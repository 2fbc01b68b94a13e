package com.brabevel.core.augmentedreality

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The augmented-reality view's controller. AR is supported only where the AR module is in the app
 * and ARCore reports the device as supported; the workers of the map views that follow it listen
 * here.
 */
class ARController(private val context: Context) {
    private val listeners = CopyOnWriteArrayList<Any>()

    val isARSupported: Boolean
        get() = try {
            ARHelper.isArSupported(context)
        } catch (e: ReflectiveOperationException) {
            false
        }

    fun addListener(listener: Any) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: Any) {
        listeners.remove(listener)
    }
}
