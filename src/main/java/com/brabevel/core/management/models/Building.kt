/*
 * Wraps a native shared pointer and exposes building attributes, each fetched lazily through a
 * name-keyed call on multiplatform.NativeCore and cached after the first read. Null native strings
 * become empty strings and a null level list becomes an empty list, so most properties are
 * non-null. The companion loads the "multiplatform" library during class initialization, before
 * any instance or invalidBuilding can reach native code. defaultLevel and displayableTitle are
 * built from other lazy properties, so reading them triggers those native fetches first.
 */
package com.brabevel.core.management.models

import com.brabevel.core.geometry.GeoPolygon
import com.brabevel.core.positioning.model.BoundingBox
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess
import java.util.Collections

@JniAccess(
    method = ["constructor", "constructor"],
    source = ["DataManagerListenerWrapper.h", "MapManagerListenerWrapper.h"]
)
open class Building(@JvmField var cppSharedPtr: CppSharedPtr) {

    /**
     * Values are cached per instance after the first read; cppSharedPtr is a var, so reassigning
     * it later does not refresh properties already read.
     */
    open val internalIdentifier: Int by lazy {
        getInternalIdentifier0(cppSharedPtr)
    }

    open val externalIdentifier: String by lazy {
        getExternalIdentifier0(cppSharedPtr) ?: ""
    }

    open val title: String by lazy {
        getTitle0(cppSharedPtr) ?: ""
    }

    /**
     * A non-null native pointer is wrapped in a new Site on first access; a null pointer leaves
     * site null.
     */
    open val site: Site? by lazy {
        getSite0(cppSharedPtr)?.let {
            Site(
                it
            )
        }
    }

    open val levels: List<Level> by lazy {
        getLevels0(cppSharedPtr) ?: Collections.emptyList()
    }

    open val boundingBox: BoundingBox by lazy {
        getBoundingBox0(cppSharedPtr)
    }

    open val geometry: GeoPolygon? by lazy {
        getGeometry0(cppSharedPtr)?.let { GeoPolygon(it) }
    }

    /**
     * Prefers the level whose index is 0, else the last level in list order; for indices [-1, 1,
     * 2] the result is the level with index 2, and for no levels it is null.
     */
    open val defaultLevel: Level? by lazy {
        if (levels.isEmpty()) {
            null
        } else {
            levels.find { it.index == 0 } ?: levels.last()
        }
    }

    /**
     * Falls back from title to externalIdentifier to the decimal internalIdentifier; with title ""
     * and externalIdentifier "" and id 42 the result is "42".
     */
    val displayableTitle by lazy {
        var displayableTitle = this.title
        if (displayableTitle.isEmpty()) {
            displayableTitle = externalIdentifier
            if (displayableTitle.isEmpty()) {
                displayableTitle = internalIdentifier.toString()
            }
        }

        displayableTitle
    }

    private fun getInternalIdentifier0(ptr: CppSharedPtr): Int = multiplatform.NativeCore.callInt("Building.getInternalIdentifier0", ptr)
    private fun getExternalIdentifier0(ptr: CppSharedPtr): String? = multiplatform.NativeCore.call("Building.getExternalIdentifier0", ptr) as String?
    private fun getTitle0(ptr: CppSharedPtr): String? = multiplatform.NativeCore.call("Building.getTitle0", ptr) as String?
    private fun getSite0(ptr: CppSharedPtr): CppSharedPtr? = multiplatform.NativeCore.call("Building.getSite0", ptr) as CppSharedPtr?
    private fun getLevels0(ptr: CppSharedPtr): List<Level>? = multiplatform.NativeCore.call("Building.getLevels0", ptr) as List<Level>?
    private fun getBoundingBox0(ptr: CppSharedPtr): BoundingBox = multiplatform.NativeCore.call("Building.getBoundingBox0", ptr) as BoundingBox
    private fun getGeometry0(ptr: CppSharedPtr): CppSharedPtr? = multiplatform.NativeCore.call("Building.getGeometry0", ptr) as CppSharedPtr?

    companion object {
        // Runs when Building is initialized, so the native library is loaded before any property
        // or invalidBuilding call reaches NativeCore.
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }

        @JvmStatic
        fun invalidBuilding(): Building = Building(getInvalidBuilding0())
        private fun getInvalidBuilding0(): CppSharedPtr = multiplatform.NativeCore.call("Building.getInvalidBuilding0") as CppSharedPtr
    }

    /**
     * Requires the exact same runtime class, so a subclass never equals a plain Building; levels,
     * boundingBox and geometry are not compared, and reading the compared fields may trigger
     * native calls.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Building

        if (internalIdentifier != other.internalIdentifier) return false
        if (externalIdentifier != other.externalIdentifier) return false
        if (title != other.title) return false
        if (site != other.site) return false

        return true
    }

    /**
     * Looser than equals: only internalIdentifier is compared, and a null argument gives false.
     */
    fun hasSameInternalIdentifier(building: Building?): Boolean {
        return building?.let { internalIdentifier == it.internalIdentifier } ?: false
    }

    /**
     * Leaves out site, which equals compares, so objects that are equal still hash alike.
     */
    override fun hashCode(): Int {
        var result = 31 + internalIdentifier
        result = 31 * result + externalIdentifier.hashCode()
        result = 31 * result + title.hashCode()
        return result
    }

    /**
     * Interpolating site may trigger its lazy native fetch and Site creation.
     */
    override fun toString(): String {
        return "[ " +
                "internalIdentifier = $internalIdentifier," +
                "externalIdentifier = $externalIdentifier, " +
                "title = $title," +
                "site = $site" +
                "]"
    }
}
