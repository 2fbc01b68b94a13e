package com.brabevel.core.geometry

import com.mapbox.geojson.Feature
import com.brabevel.core.positioning.model.BoundingBox
import com.brabevel.core.util.CppSharedPtr

/**
 * Every native call passes this handle to reach the underlying C++ object.
 */
abstract class Geometry internal constructor(@JvmField val cppSharedPtr: CppSharedPtr) {

    companion object {
        /**
         * Loads the native library before any external function in this class is called.
         */
        init {
            System.loadLibrary("multiplatform")
        }

        fun fromJson(json: String): Geometry {
            return fromJson0(json)
        }

        @JvmStatic
        private external fun fromJson0(json: String): Geometry
    }

    /**
     * The epsilon tolerance goes straight to the native test; the overload below omits it.
     */
    fun isInside(location: GeoPoint, epsilon: Double): Boolean {
        return getIsInside0(location.cppSharedPtr, epsilon, cppSharedPtr)
    }

    fun isInside(location: GeoPoint): Boolean {
        return getIsInside1(location.cppSharedPtr, cppSharedPtr)
    }

    /**
     * Queried once and cached; may be null.
     */
    val type: GeometryType? by lazy {
        getType0(cppSharedPtr)
    }

    internal abstract val mapboxFeature: Feature

    val enclosingCircle: GeoCircle? by lazy {
        getEnclosingCircle0(cppSharedPtr)
    }

    private external fun getIsInside0(
        locationCppSharedPtr: CppSharedPtr,
        epsilon: Double,
        cppSharedPtr: CppSharedPtr
    ): Boolean

    private external fun getIsInside1(
        locationCppSharedPtr: CppSharedPtr,
        cppSharedPtr: CppSharedPtr
    ): Boolean

    private external fun getBoundingBox0(cppSharedPtr: CppSharedPtr): BoundingBox

    private external fun getType0(cppSharedPtr: CppSharedPtr): GeometryType?

    private external fun getEnclosingCircle0(cppSharedPtr: CppSharedPtr): GeoCircle?

}
