package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.util.CppSharedPtr

/**
 * Base of the native managers that take any [PTRListener] in [addListener] and cast it to their own
 * listener type there.
 */
abstract class NativeInteractionManagerBase(@JvmField protected val nativeRef: CppSharedPtr) {

    private val nativeListeners = HashMap<PTRListener, CppSharedPtr>()

    abstract fun addListener(ptr: CppSharedPtr, listener: PTRListener): CppSharedPtr

    protected abstract fun removeListener0(ptr: CppSharedPtr, listenerPtr: CppSharedPtr)

    protected fun addNativeListener(listener: PTRListener) {
        synchronized(nativeListeners) {
            if (!nativeListeners.containsKey(listener)) {
                nativeListeners[listener] = addListener(nativeRef, listener)
            }
        }
    }

    protected fun removeNativeListener(listener: PTRListener) {
        val listenerPtr = synchronized(nativeListeners) { nativeListeners.remove(listener) } ?: return
        removeListener0(nativeRef, listenerPtr)
    }
}
