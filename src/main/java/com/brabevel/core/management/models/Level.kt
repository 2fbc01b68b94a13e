/*
 * Wraps a native shared pointer for a level and lazily fetches and caches its index, titles and
 * owning building through NativeCore. title and shortTitle cast the native result to non-null
 * String, unlike Building, which substitutes empty strings. The companion loads the native library
 * when the class initializes, before invalidLevel or any property can call into it.
 */
package com.brabevel.core.management.models

import com.brabevel.core.util.CppSharedPtr

open class Level(@JvmField val cppSharedPtr: CppSharedPtr) {

    open val index: Int by lazy {
        getIndex0(cppSharedPtr);
    }

    open val title: String by lazy {
        getTitle0(cppSharedPtr);
    }

    open val shortTitle: String by lazy {
        getShortTitle0(cppSharedPtr);
    }

    /**
     * Each Level builds its own Building wrapper, so comparisons rely on Building.equals rather
     * than identity.
     */
    open val building: Building? by lazy {
        getBuilding0(cppSharedPtr)?.let { Building(it) }
    }

    private fun getIndex0(ptr: CppSharedPtr): Int = multiplatform.NativeCore.callInt("Level.getIndex0", ptr)
    private fun getTitle0(ptr: CppSharedPtr): String = multiplatform.NativeCore.call("Level.getTitle0", ptr) as String
    private fun getShortTitle0(ptr: CppSharedPtr): String = multiplatform.NativeCore.call("Level.getShortTitle0", ptr) as String
    private fun getBuilding0(ptr: CppSharedPtr): CppSharedPtr? = multiplatform.NativeCore.call("Level.getBuilding0", ptr) as CppSharedPtr?

    companion object {
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }

        @JvmStatic
        fun invalidLevel(): Level = Level(getInvalidLevel0())
        private fun getInvalidLevel0(): CppSharedPtr = multiplatform.NativeCore.call("Level.getInvalidLevel0") as CppSharedPtr
    }

    /**
     * Compares index, title and building only; shortTitle is ignored, and building equality in
     * turn reads that building's identifiers, title and site.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Level

        if (index != other.index) return false
        if (title != other.title) return false
        if (building != other.building) return false

        return true
    }

    /**
     * Combines the same fields as equals, using 0 for a null building, so equal levels hash alike.
     */
    override fun hashCode(): Int {
        var result = 31 + title.hashCode()
        result = 31 * result + index
        result = 31 * result + (building?.hashCode() ?: 0)
        return result
    }
    override fun toString(): String {
        return "[ " +
                "id = $index," +
                "title = $title," +
                "building = $building" +
                "]"
    }
}
