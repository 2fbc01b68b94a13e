/*
 * Wraps a native site handle so that its properties are fetched from the native core on first
 * access and then cached. Each lazy property calls a private bridge function that sends a named
 * call with the shared pointer through NativeCore. Null strings and a null building list fall back
 * to empty values, while the bounding box stays nullable. The companion loads the native library
 * before any bridge call and builds the native invalid site. Equality and hashing use the internal
 * identifier, the external identifier and the title, so comparing or hashing two sites forces
 * those three lazy loads.
 */
package com.brabevel.core.management.models

import com.brabevel.core.geometry.GeoPolygon
import com.brabevel.core.positioning.model.BoundingBox
import com.brabevel.core.util.CppSharedPtr
import com.brabevel.core.util.JniAccess

import java.util.Collections

@JniAccess(
    source = [
        "DataManagerListenerWrapper.h",
        "MapManagerListenerWrapper.h"
    ],
    method = ["constructor",  "constructor"]
)
open class Site(@JvmField val cppSharedPtr: CppSharedPtr) {
    companion object {
        init {
            // Runs when the class is initialized, so the library is loaded before any companion or
            // instance call reaches NativeCore.
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }

        private fun getInvalidSite0(): CppSharedPtr = multiplatform.NativeCore.call("Site.getInvalidSite0") as CppSharedPtr

        /**
         *  Wraps the native invalid site in a [Site] object.
         */
        @JvmStatic
        fun invalidSite(): Site {
            // Each call creates a new wrapper, so two invalid sites are equal only through the
            // three identity fields that equals compares.
            return Site(getInvalidSite0())
        }
    }

    /**
     * Read from native once per instance; later reads return the cached value without calling
     * native code again.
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

    open val buildings: List<Building> by lazy {
        // A null result from native becomes an immutable empty list, so callers never see null.
        getBuildings0(cppSharedPtr) ?: Collections.emptyList()
    }

    open val boundingBox: BoundingBox? by lazy {
        getBoundingBox0(cppSharedPtr)
    }

    open val geometry by lazy {
        // The geometry pointer is always wrapped, even though the other bridge results may be
        // null.
        GeoPolygon(getGeometry0(cppSharedPtr))
    }

    private fun getInternalIdentifier0(cppSharedPtr: CppSharedPtr): Int = multiplatform.NativeCore.callInt("Site.getInternalIdentifier0", cppSharedPtr)

    private fun getExternalIdentifier0(cppSharedPtr: CppSharedPtr): String? = multiplatform.NativeCore.call("Site.getExternalIdentifier0", cppSharedPtr) as String?

    private fun getTitle0(cppSharedPtr: CppSharedPtr): String? = multiplatform.NativeCore.call("Site.getTitle0", cppSharedPtr) as String?

    private fun getBuildings0(cppSharedPtr: CppSharedPtr): MutableList<Building>? = multiplatform.NativeCore.call("Site.getBuildings0", cppSharedPtr) as MutableList<Building>?

    private fun getBoundingBox0(cppSharedPtr: CppSharedPtr): BoundingBox? = multiplatform.NativeCore.call("Site.getBoundingBox0", cppSharedPtr) as BoundingBox?

    private fun getGeometry0(cppSharedPtr: CppSharedPtr): CppSharedPtr = multiplatform.NativeCore.call("Site.getGeometry0", cppSharedPtr) as CppSharedPtr

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact classes means an instance of a subclass of this open class is never
        // equal to a plain Site, even with matching fields.
        if (javaClass != other?.javaClass) return false

        other as Site

        if (internalIdentifier != other.internalIdentifier) return false
        if (externalIdentifier != other.externalIdentifier) return false
        if (title != other.title) return false

        return true
    }

    /**
     * A looser check than equals: only the internal identifier is compared, and null always gives
     * false.
     */
    fun hasSameInternalIdentifier(site: Site?) = site != null && internalIdentifier == site.internalIdentifier

    override fun hashCode(): Int {
        // Uses the same three fields as equals, so equal sites hash equally; e.g. with external
        // hash 1, title hash 2 and internalIdentifier 5 the result is 32, then 31*32+2=994, then
        // 31*994+5=30819.
        var result = externalIdentifier.hashCode() + 31
        result = 31 * result + title.hashCode()
        result = 31 * result + internalIdentifier
        return result
    }

    override fun toString(): String {
        return "[ internalIdentifier = $internalIdentifier," +
                "externalIdentifier = $externalIdentifier, " +
                "title = $title]"
    }
}
