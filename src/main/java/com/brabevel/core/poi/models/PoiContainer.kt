/*
 * Wraps a native point-of-interest container pointer and exposes its points and groups as Poi and
 * PoiGroup objects. Each secondary constructor sets the pointer: either one passed in directly, or
 * one built natively from a Poi or a PoiGroup. Both lists and copy are lazy, so each native lookup
 * runs once on first access and is then cached. The companion init asks NativeCore to load the
 * "multiplatform" library when the class is initialized.
 */
package com.brabevel.core.poi.models

import com.brabevel.core.util.CppSharedPtr

class PoiContainer private constructor() {

    /**
     * Each secondary constructor sets this, and the lazy members below map a null pointer to an
     * empty result.
     */
    private var cppPoiContainer : CppSharedPtr? = null

    private fun getPoiList0(cppSharedPtr: CppSharedPtr): List<CppSharedPtr>? = multiplatform.NativeCore.call("PoiContainer.getPoiList0", cppSharedPtr) as List<CppSharedPtr>?
    private fun getPoiGroupList0(cppSharedPtr: CppSharedPtr): List<CppSharedPtr>? = multiplatform.NativeCore.call("PoiContainer.getPoiGroupList0", cppSharedPtr) as List<CppSharedPtr>?
    private fun createPoiContainerFromPoiGroup0(cppSharedPtr: CppSharedPtr): CppSharedPtr = multiplatform.NativeCore.call("PoiContainer.createPoiContainerFromPoiGroup0", cppSharedPtr) as CppSharedPtr
    private fun createPoiContainerFromPoi0(cppSharedPtr: CppSharedPtr): CppSharedPtr = multiplatform.NativeCore.call("PoiContainer.createPoiContainerFromPoi0", cppSharedPtr) as CppSharedPtr

    /**
     * An empty list is returned whether the pointer is null or native returns a null list.
     */
    val poiList: List<Poi> by lazy {
        cppPoiContainer?.let {
            getPoiList0(it)?.map { Poi(it) } ?: listOf()
        } ?: listOf()
    }

    val poiGroupList: List<PoiGroup> by lazy {
        cppPoiContainer?.let {
            getPoiGroupList0(it)?.map { PoiGroup(it) } ?: listOf()
        } ?: listOf()
    }

    /**
     * Passes the same CppSharedPtr to a new wrapper, so both objects point at one native container
     * while each keeps its own lazy caches.
     */
    val copy : PoiContainer? by lazy {
        cppPoiContainer?.let {
            com.brabevel.core.poi.models.PoiContainer(it)
        }
    }

    constructor(cppPoiContainer: CppSharedPtr) : this() {
        this.cppPoiContainer = cppPoiContainer
    }

    constructor(poi: Poi) : this() {
        cppPoiContainer = createPoiContainerFromPoi0(poi.cppSharedPtr)
    }

    constructor(poiGroup: PoiGroup) : this() {
        cppPoiContainer = createPoiContainerFromPoiGroup0(poiGroup.cppPoiGroup)
    }

    override fun toString(): String {
        return StringBuilder().apply {
            // Building the string forces both lazy lists, and joinToString uses ", ", so the
            // result is like "{PoiList = a, b,\nPoiGroupList = g}".
            append("{PoiList = ${poiList.joinToString()},\n")
            append("PoiGroupList = ${poiGroupList.joinToString()}}")
        }.toString()
    }

    companion object {
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
    }
}
