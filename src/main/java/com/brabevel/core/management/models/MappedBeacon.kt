/*
 * Wraps a native beacon held through a shared pointer as a Feature and exposes its uuid, major,
 * minor, enabled flag and name. Each value comes from a string-keyed NativeCore call the first
 * time it is read and is then cached. Equality and hashing use only major and minor.
 */
package com.brabevel.core.management.models

import com.brabevel.core.geojson.Feature
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess

@JniAccess(method = ["constructor", "constructor"], source = ["DataManagerListenerWrapper.h", "MapManagerListenerWrapper.h"])
open class MappedBeacon(cppSharedPtr: CppSharedPtr) : Feature(cppSharedPtr) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means a subclass instance never equals a plain MappedBeacon,
        // even when major and minor match.
        if (javaClass != other?.javaClass) return false

        other as MappedBeacon

        // Reading major and minor here fetches them from native code on either object that has not
        // loaded them yet.
        if (major != other.major) return false
        if (minor != other.minor) return false

        return true
    }

    override fun hashCode(): Int {
        var result = major.hashCode()
        // With major 1 and minor 2 the hash is 31 * 1 + 2 = 33, built from the same two fields
        // equals checks.
        result = 31 * result + minor.hashCode()
        return result
    }

    override fun toString(): String {
        return "[uuid: $uuid, major: $major, minor: $minor, enabled: $isEnabled]"
    }

    private fun isEnabled0(cppSharedPtr: CppSharedPtr): Boolean = multiplatform.NativeCore.callBoolean("MappedBeacon.isEnabled0", cppSharedPtr)
    private fun getName0(cppSharedPtr: CppSharedPtr): String = multiplatform.NativeCore.call("MappedBeacon.getName0", cppSharedPtr) as String
    private fun getUuid0(cppSharedPtr: CppSharedPtr): String = multiplatform.NativeCore.call("MappedBeacon.getUuid0", cppSharedPtr) as String
    private fun getMinor0(cppSharedPtr: CppSharedPtr): Int = multiplatform.NativeCore.callInt("MappedBeacon.getMinor0", cppSharedPtr)
    private fun getMajor0(cppSharedPtr: CppSharedPtr): Int = multiplatform.NativeCore.callInt("MappedBeacon.getMajor0", cppSharedPtr)

    open val minor: Int by lazy { getMinor0(cppSharedPtr) }
    open val major: Int by lazy { getMajor0(cppSharedPtr) }
    open val uuid: String by lazy { getUuid0(cppSharedPtr) }
    open val isEnabled: Boolean by lazy { isEnabled0(cppSharedPtr) }
    open val name: String by lazy { getName0(cppSharedPtr) }

    companion object {
        init {
            // This runs when the class is initialized, so the native library is loaded before any
            // instance makes a native call.
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
    }
}
