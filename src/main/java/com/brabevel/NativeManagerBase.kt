package com.brabevel

import com.brabevel.core.management.PTRListener
import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.util.CppSharedPtr

/**
 * Base of the managers whose state lives in the native core. A listener added here is handed to
 * the native side, which keeps it until it is removed again.
 */
abstract class NativeManagerBase<T : PTRListener>(@JvmField protected val cppSharedPtr: CppSharedPtr) : Advertiser<T> {

    private val nativeListeners = HashMap<T, CppSharedPtr>()

    protected open fun addListener0(ptr: CppSharedPtr, listener: T): CppSharedPtr = a(ptr, listener)

    protected open fun a(ptr: CppSharedPtr, listener: T): CppSharedPtr =
        multiplatform.NativeCore.call("NativeManagerBase.addListener0", ptr, listener) as CppSharedPtr

    @Suppress("UNCHECKED_CAST")
    open fun addListener(ptr: CppSharedPtr, listener: PTRListener): CppSharedPtr = addListener0(ptr, listener as T)

    protected abstract fun removeListener0(ptr: CppSharedPtr, listenerPtr: CppSharedPtr)

    override fun addListener(listener: T) {
        synchronized(nativeListeners) {
            if (!nativeListeners.containsKey(listener)) {
                nativeListeners[listener] = addListener(cppSharedPtr, listener)
            }
        }
    }

    override fun removeListener(listener: T) {
        val listenerPtr = synchronized(nativeListeners) { nativeListeners.remove(listener) } ?: return
        removeListener0(cppSharedPtr, listenerPtr)
    }
}
