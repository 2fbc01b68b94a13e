package com.brabevel.core.management.models

import com.brabevel.core.geojson.Feature
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess

@JniAccess(method = ["constructor", "constructor"], source = ["DataManagerListenerWrapper.h", "MapManagerListenerWrapper.h"])
open class MappedBeacon(cppSharedPtr: CppSharedPtr) : Feature(cppSharedPtr) {

    /**
     * Beacons are equal when major and minor match; uuid, name and enabled state are not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact classes, so a subclass instance never equals a base instance.
        if (javaClass != other?.javaClass) return false

        other as MappedBeacon

        if (major != other.major) return false
        if (minor != other.minor) return false

        return true
    }

    override fun hashCode(): Int {
        var result = cppSharedPtr.hashCode()
        result = 31 * result + major.hashCode()
        result = 31 * result + minor.hashCode()
        result = 31 * result + uuid.hashCode()
        result = 31 * result + isEnabled.hashCode()
        return result
    }

    override fun toString(): String {
        return "[uuid: $uuid, major: $major, minor: $minor, enabled: $isEnabled]"
    }

    external private fun isEnabled0(cppSharedPtr: CppSharedPtr): Boolean
    external private fun getName0(cppSharedPtr: CppSharedPtr): String
    external private fun getUuid0(cppSharedPtr: CppSharedPtr): String
    external private fun getMinor0(cppSharedPtr: CppSharedPtr): Int
    external private fun getMajor0(cppSharedPtr: CppSharedPtr): Int

    /**
     * Each value is read from native code once, on first access, then cached; later native changes
     * are not seen.
     */
    open val minor: Int by lazy { getMinor0(cppSharedPtr) }
    open val major: Int by lazy { getMajor0(cppSharedPtr) }
    open val uuid: String by lazy { getUuid0(cppSharedPtr) }
    open val isEnabled: Boolean by lazy { isEnabled0(cppSharedPtr) }
    open val name: String by lazy { getName0(cppSharedPtr) }

    companion object {
        /**
         * Loads the native library at class initialization, before any external call can run.
         */
        init {
            System.loadLibrary("multiplatform")
        }
    }
}
