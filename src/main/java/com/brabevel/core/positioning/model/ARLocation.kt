/*
 * Wraps a native location pointer and reads its x, y and z coordinates through NativeCore, caching
 * each one on first access. The class and its coordinates are open, so a subclass can supply its
 * own values. Equality compares the three coordinates rather than the pointer. isValid asks native
 * code again on every call.
 */
package com.brabevel.core.positioning.model

import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess

@JniAccess(
    source = [
        "PathManager.cpp",
        "PositionManagerListenerWrapper.h",
        "Poi.cpp",
        "LocationSharingManager.cpp",
        "PathSession.cpp",
        "PathDirection.cpp",
        "NodeBase.cpp"
    ]
)
open class ARLocation internal constructor(
    @JvmField val cppPtr: CppSharedPtr
) {

    private fun isValid0(cppPtr: CppSharedPtr): Boolean = multiplatform.NativeCore.callBoolean("ARLocation.isValid0", cppPtr)
    internal fun getX0(cppPtr: CppSharedPtr): Float = multiplatform.NativeCore.callFloat("ARLocation.getX0", cppPtr)
    internal fun getY0(cppPtr: CppSharedPtr): Float = multiplatform.NativeCore.callFloat("ARLocation.getY0", cppPtr)
    internal fun getZ0(cppPtr: CppSharedPtr): Float = multiplatform.NativeCore.callFloat("ARLocation.getZ0", cppPtr)

    open val x by lazy { getX0(cppPtr) }
    open val y by lazy { getY0(cppPtr) }
    open val z by lazy { getZ0(cppPtr) }

    override fun equals(other: Any?): Boolean {
        // Float == follows IEEE rules, so 0f equals -0f.
        return other is ARLocation && x == other.x && y == other.y && z == other.z
    }

    // Signed zeros hash alike, matching equals; z is not part of the hash
    override fun hashCode(): Int {
        // For x = 1f and y = -0f the result is 31 * 1065353216, which wraps in Int arithmetic to
        // -1333788672.
        var result = if (x == 0f) 0 else x.toBits()
        result = 31 * result + (if (y != 0f) y.toBits() else 0)
        return result
    }

    /**
     * Unlike x, y and z this is not cached, so each call reaches native code.
     */
    open fun isValid(): Boolean {
        return isValid0(cppPtr)
    }

    override fun toString(): String {
        return "($x, $y, $z)"
    }

    companion object {
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
    }
}
