/*
 * Wraps a native feature-type coordinator and forwards each call to NativeCore by name. The
 * companion initializer loads the shared library before any native call on the class. Listener
 * registration narrows the generic listener to the nested Listener interface. It returns a native
 * handle that identifies the registration for a later removeListener0.
 */
package com.brabevel.core.featuretype

import com.brabevel.NativeManagerBase
import com.brabevel.core.management.PTRListener
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess

open class FeatureTypeCoordinator(nativeRef: CppSharedPtr) : NativeManagerBase<PTRListener>(nativeRef) {
    @JniAccess(
        source = ["FeatureTypeCoordinatorListenerWrapper"],
        method = ["constructor"]
    )
    interface Listener : PTRListener {
        fun onFeatureTypeCoordinatorFeatureTypesChanged()
    }

    /**
     * The cast throws ClassCastException when any PTRListener other than a Listener is passed,
     * before anything reaches native code.
     */
    final override fun addListener(ptr: CppSharedPtr, listener: PTRListener): CppSharedPtr {
        return addListener0(ptr, listener as Listener)
    }

    /** Whether features of this type code belong to the given class. */
    fun isOfClass(typeCode: String, featureClass: com.brabevel.FeatureClassType): Boolean =
        isOfClass0(cppSharedPtr, typeCode, featureClass.ordinal)

    /**
     * Takes the feature class as an enum ordinal from isOfClass, so reordering FeatureClassType
     * constants changes which class native code checks.
     */
    fun isOfClass0(ptr: CppSharedPtr, className: String, mirror: Int): Boolean = multiplatform.NativeCore.callBoolean("FeatureTypeCoordinator.isOfClass0", ptr, className, mirror)

    override fun removeListener0(ptr: CppSharedPtr, listenerPtr: CppSharedPtr): Unit { multiplatform.NativeCore.call("FeatureTypeCoordinator.removeListener0", ptr, listenerPtr) }

    protected open fun addListener0(ptr: CppSharedPtr, listener: Listener): CppSharedPtr = multiplatform.NativeCore.call("FeatureTypeCoordinator.addListener0", ptr, listener) as CppSharedPtr

    companion object {
        /**
         * Runs once when the class is initialized, so the library is loaded before the first
         * native call.
         */
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
    }
}
