/*
 * Wraps a native point-of-interest group pointer and exposes its points, title, type and
 * description as Kotlin values. Each property calls native code once, on first read, and caches
 * the result, and a null string becomes "". Equality compares the wrapped CppSharedPtr objects,
 * and the hash is folded from the value its get() returns. The companion init asks NativeCore to
 * load the "multiplatform" library.
 */
package com.brabevel.core.poi.models

import com.brabevel.core.util.CppSharedPtr

class PoiGroup(
    internal val cppPoiGroup: CppSharedPtr
) {

    private fun getPoiList0(cppPoiGroup: CppSharedPtr): List<CppSharedPtr> = multiplatform.NativeCore.call("PoiGroup.getPoiList0", cppPoiGroup) as List<CppSharedPtr>
    private fun getTitle0(cppPoiGroup: CppSharedPtr): String? = multiplatform.NativeCore.call("PoiGroup.getTitle0", cppPoiGroup) as String?
    private fun getType0(cppPoiGroup: CppSharedPtr): String? = multiplatform.NativeCore.call("PoiGroup.getType0", cppPoiGroup) as String?
    private fun getDescription0(cppPoiGroup: CppSharedPtr): String? = multiplatform.NativeCore.call("PoiGroup.getDescription0", cppPoiGroup) as String?

    val poiList: List<Poi> by lazy {
        getPoiList0(cppPoiGroup = cppPoiGroup).map {
            Poi(it)
        }
    }

    /**
     * Comes from the native title, not a separate name field.
     */
    val name: String by lazy {
        getTitle0(cppPoiGroup = cppPoiGroup) ?: ""
    }

    val type: String by lazy {
        getType0(cppPoiGroup = cppPoiGroup) ?: ""
    }

    val description: String by lazy {
        getDescription0(cppPoiGroup = cppPoiGroup) ?: ""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as PoiGroup

        // Only the wrapped pointer decides equality; the cached strings and lists are ignored.
        if (cppPoiGroup != other.cppPoiGroup) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the high 32 bits of the Long into the low ones before truncating; for
        // 0x1_0000_0002 this gives 0x1_0000_0003, then 3.
        return (cppPoiGroup.get() xor (cppPoiGroup.get()).ushr( 32)).toInt()
    }

    override fun toString(): String {
        return StringBuilder().apply {
            append("Poi ")
            append("(name=$name,")
            append("description=$description,")
            append("type=$type)")
        }.toString()
    }

    companion object {
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
    }
}
