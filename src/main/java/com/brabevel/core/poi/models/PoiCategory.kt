package com.brabevel.core.poi.models

import com.brabevel.core.util.CppSharedPtr

class PoiCategory(internal val cppSharedPtr: CppSharedPtr) {

    val title by lazy { getTitle0(cppSharedPtr) }

    val typeCodes by lazy { getTypeCodes0(cppSharedPtr) }

    /**
     * Native values are fetched once, on first access, then cached.
     */
    val iconUrl by lazy { getIconUrl0(cppSharedPtr) }

    companion object {
        /**
         * Loads the native library before any external call here.
         */
        init {
            System.loadLibrary("multiplatform")
        }
    }

    private external fun getTitle0(ptr: CppSharedPtr): String
    private external fun getTypeCodes0(ptr: CppSharedPtr): List<String>
    private external fun getIconUrl0(ptr: CppSharedPtr): String
    private external fun toString0(ptr: CppSharedPtr): String

    override fun toString(): String {
        return toString0(cppSharedPtr)
    }
}
