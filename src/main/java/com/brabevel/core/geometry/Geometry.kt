/*
 * Abstract base for geometries backed by a native shared pointer. Parsing, point containment, type
 * lookup and the enclosing circle all go through named NativeCore calls that pass this pointer.
 * Subclasses supply only the Mapbox Feature conversion.
 */
package com.brabevel.core.geometry

import com.mapbox.geojson.Feature
import com.brabevel.core.positioning.model.BoundingBox
import com.brabevel.core.util.CppSharedPtr

abstract class Geometry internal constructor(@JvmField val cppSharedPtr: CppSharedPtr) {

    companion object {
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }

        /**
         * The result is typed only as Geometry. Callers must check its runtime subclass before
         * treating it as a specific shape.
         */
        fun fromJson(json: String): Geometry {
            return fromJson0(json)
        }

        @JvmStatic
        private fun fromJson0(json: String): Geometry = multiplatform.NativeCore.call("Geometry.fromJson0", json) as Geometry
    }

    /**
     * The tolerance is passed as is to the native call. The location's pointer goes first and this
     * geometry's pointer last.
     */
    fun isInside(location: GeoPoint, epsilon: Double): Boolean {
        return getIsInside0(location.cppSharedPtr, epsilon, cppSharedPtr)
    }

    /**
     * This overload takes no tolerance and uses a separate native entry, getIsInside1.
     */
    fun isInside(location: GeoPoint): Boolean {
        return getIsInside1(location.cppSharedPtr, cppSharedPtr)
    }

    /**
     * The lazy delegate also stores a null result, so each instance makes this native call at most
     * once.
     */
    val type: GeometryType? by lazy {
        getType0(cppSharedPtr)
    }

    /**
     * GeometryCollection builds its own feature from this property of each member.
     */
    internal abstract val mapboxFeature: Feature

    val enclosingCircle: GeoCircle? by lazy {
        getEnclosingCircle0(cppSharedPtr)
    }

    private fun getIsInside0(
        locationCppSharedPtr: CppSharedPtr,
        epsilon: Double,
        cppSharedPtr: CppSharedPtr
    ): Boolean = multiplatform.NativeCore.callBoolean("Geometry.getIsInside0", locationCppSharedPtr, epsilon, cppSharedPtr)

    private fun getIsInside1(
        locationCppSharedPtr: CppSharedPtr,
        cppSharedPtr: CppSharedPtr
    ): Boolean = multiplatform.NativeCore.callBoolean("Geometry.getIsInside1", locationCppSharedPtr, cppSharedPtr)

    private fun getBoundingBox0(cppSharedPtr: CppSharedPtr): BoundingBox = multiplatform.NativeCore.call("Geometry.getBoundingBox0", cppSharedPtr) as BoundingBox

    private fun getType0(cppSharedPtr: CppSharedPtr): GeometryType? = multiplatform.NativeCore.call("Geometry.getType0", cppSharedPtr) as GeometryType?

    private fun getEnclosingCircle0(cppSharedPtr: CppSharedPtr): GeoCircle? = multiplatform.NativeCore.call("Geometry.getEnclosingCircle0", cppSharedPtr) as GeoCircle?

}
