/*
 * Wraps a native category object and reads its title, type codes and icon URL through NativeCore,
 * caching each on first access. The companion loads the native library before any instance makes a
 * native call.
 */
package com.brabevel.core.poi.models

import com.brabevel.core.util.CppSharedPtr

class PoiCategory(internal val cppSharedPtr: CppSharedPtr) {

    /**
     * The pointer is internal so that other code in the same module can pass it back to native
     * calls.
     */
    val title by lazy { getTitle0(cppSharedPtr) }

    val typeCodes by lazy { getTypeCodes0(cppSharedPtr) }

    val iconUrl by lazy { getIconUrl0(cppSharedPtr) }

    companion object {
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
    }

    private fun getTitle0(ptr: CppSharedPtr): String = multiplatform.NativeCore.call("PoiCategory.getTitle0", ptr) as String
    private fun getTypeCodes0(ptr: CppSharedPtr): List<String> = multiplatform.NativeCore.call("PoiCategory.getTypeCodes0", ptr) as List<String>
    private fun getIconUrl0(ptr: CppSharedPtr): String = multiplatform.NativeCore.call("PoiCategory.getIconUrl0", ptr) as String
    private fun toString0(ptr: CppSharedPtr): String = multiplatform.NativeCore.call("PoiCategory.toString0", ptr) as String

    override fun toString(): String {
        return toString0(cppSharedPtr)
    }
}
