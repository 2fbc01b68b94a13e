/*
 * Base for objects backed by a native pointer, exposing that pointer to Java as a field and
 * resolving their Location from native code once, on first access.
 */
package com.brabevel.core.positioning.model

import com.brabevel.core.util.CppSharedPtr

abstract class LocationAware constructor(
        @JvmField val cppSharedPtr: CppSharedPtr
) {
    companion object {
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
    }

    internal fun getLocation0(
            pointer: CppSharedPtr
    ): Location = multiplatform.NativeCore.call("LocationAware.getLocation0", pointer) as Location

    val location: Location by lazy {
        getLocation0(cppSharedPtr)
    }
}
