/*
 * Wraps a native multi-line-string handle whose member lines are fetched lazily as GeoLineString
 * wrappers. When the feature is built, each member line supplies its own Mapbox LineString. The
 * no-argument constructor asks the native side for a fresh instance and keeps only its pointer.
 */
package com.brabevel.core.geometry

import com.mapbox.geojson.Feature
import com.mapbox.geojson.MultiLineString
import com.brabevel.core.util.CppSharedPtr

class GeoMultiLineString(geoMultiLineStringCppSharedPtr: CppSharedPtr) :
    Geometry(geoMultiLineStringCppSharedPtr) {

    constructor(json: String): this(Geometry.fromJson(json).cppSharedPtr)

    companion object {
        init {
            multiplatform.NativeCore.loadLibrary("multiplatform")
        }
        @JvmStatic
        private fun createMultiLineString0(): GeoMultiLineString = multiplatform.NativeCore.call("GeoMultiLineString.createMultiLineString0") as GeoMultiLineString
    }


    val multiLineString: List<GeoLineString> by lazy {
        getLineStrings0(cppSharedPtr)
    }

    /**
     * The first time a member line's mapboxLineString is read, it triggers that line's own lazy
     * fetch of its points.
     */
    internal override val mapboxFeature: Feature get() {
        val feature = Feature.fromGeometry(
            MultiLineString.fromLineStrings(
                multiLineString.map { geoLineString ->
                    geoLineString.mapboxLineString
                }
            )
        )
        return feature
    }

    constructor() : this(createMultiLineString0().cppSharedPtr)

    private fun getLineStrings0(ptr: CppSharedPtr): List<GeoLineString> = multiplatform.NativeCore.call("GeoMultiLineString.getLineStrings0", ptr) as List<GeoLineString>
}
