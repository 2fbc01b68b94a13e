package com.brabevel.core.management

import com.brabevel.NativeManagerBase
import com.brabevel.core.configuration.Configuration
import com.brabevel.core.configuration.MutableConfiguration
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess

/**
 * The SDK's configuration: the global one and each facility's, as the content and the runtime
 * updates leave them.
 */
class ConfigurationManager(cppSharedPtr: CppSharedPtr) : NativeManagerBase<ConfigurationManager.Listener>(cppSharedPtr) {

    @JniAccess(source = ["ConfigurationManagerListenerWrapper.h"])
    fun interface Listener : PTRListener {
        fun onConfigurationUpdate()
    }

    val globalConfiguration: Configuration
        get() = Configuration(getGlobalConfiguration0(cppSharedPtr))

    /**
     * The configuration of one facility (building), or null when the content has none for it.
     */
    fun getConfiguration(facilityInternalIdentifier: Int): Configuration? =
        getConfiguration0(cppSharedPtr, facilityInternalIdentifier)?.let { Configuration(it) }

    /**
     * Applies the values set on [configuration] over the current ones; listeners are told.
     */
    fun updateRuntimeConfiguration(configuration: MutableConfiguration) {
        updateRuntimeConfiguration0(cppSharedPtr, configuration.pointer)
    }

    private fun getGlobalConfiguration0(ptr: CppSharedPtr): CppSharedPtr =
        multiplatform.NativeCore.call("ConfigurationManager.getGlobalConfiguration0", ptr) as CppSharedPtr

    private fun getConfiguration0(ptr: CppSharedPtr, facilityInternalIdentifier: Int): CppSharedPtr? =
        multiplatform.NativeCore.call("ConfigurationManager.getConfiguration0", ptr, facilityInternalIdentifier) as CppSharedPtr?

    private fun updateRuntimeConfiguration0(ptr: CppSharedPtr, configuration: CppSharedPtr) {
        multiplatform.NativeCore.call("ConfigurationManager.updateRuntimeConfiguration0", ptr, configuration)
    }

    override fun removeListener0(ptr: CppSharedPtr, listenerPtr: CppSharedPtr) {
        multiplatform.NativeCore.call("NativeManagerBase.removeListener0", ptr, listenerPtr)
    }
}
